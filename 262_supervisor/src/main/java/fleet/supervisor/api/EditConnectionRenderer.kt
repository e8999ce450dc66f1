/*
 * Declares a composable editor that receives existing host params and reports resulting params
 * through success.
 */
package fleet.supervisor.api

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ClosureContext
import elnovia.ElnoviaContext

interface EditConnectionRenderer<Params : Any> {
  @Composable
  fun ElnoviaContext.ContentView(hostParams: Params, modifier: Modifier = Modifier, success: ClosureContext.(Params) -> Unit)
}
