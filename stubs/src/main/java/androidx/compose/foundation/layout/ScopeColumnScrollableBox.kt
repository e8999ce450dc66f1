// Stand-in for the Box form with a `scrollable` flag, called on a column scope, that the IDE maker's Compose fork adds; it calls the view-context Box.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.foundation.layout

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Box] inside the content of a Column whose content, with [scrollable], scrolls vertically when it is taller than the
 * box. The scopes that the view-context layouts give their content are view contexts too; any other scope uses the
 * root context. Arguments after [modifier] go by name ([noClash] is never passed).
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.Box(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  scrollable: Boolean,
  content: @Composable BoxScope.() -> Unit = {},
) {
  val context = (this as? ElnoviaContext) ?: ElnoviaContext.Root
  context.Box(if (scrollable) modifier.verticalScroll(rememberScrollState()) else modifier, content = content)
}
