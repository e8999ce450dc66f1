@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "DEPRECATION")

package fleet.compose.theme

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.core.OffshoreContext

/**
 * [launchRestart] keyed by [dep] whose block is given by the name [body]: it runs again each time [dep] changes and
 * stops when the view leaves. Calls that fit the form with a vararg of keys go to that form.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ElnoviaContext.launchRestart(dep: Any?, vararg noClash: Unit, body: suspend OffshoreContext.() -> Unit) =
  launchRestart(dep, block = body)
