// Stand-in for the view-context Column form of the IDE maker's Compose fork that takes focus when it first appears.
package androidx.compose.foundation.layout

import androidx.compose.foundation.focusGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.foundation.autoFocus
import elnovia.ElnoviaContext

/**
 * [Column] on a view context that, with [autoFocus], asks for focus once when it first appears;
 * as a [focusGroup] (the default) it passes that focus on to its children. The content is both
 * column scope and view context.
 */
@Composable
@JvmName("ColumnAutoFocus")
fun ElnoviaContext.Column(
  modifier: Modifier = Modifier,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  autoFocus: Boolean,
  focusGroup: Boolean = true,
  content: @Composable ElnoviaColumnScope.() -> Unit,
) {
  val context = this
  val focused = if (autoFocus) modifier.autoFocus() else modifier
  androidx.compose.foundation.layout.Column(if (autoFocus && focusGroup) focused.focusGroup() else focused, verticalArrangement, horizontalAlignment) {
    ElnoviaColumnScope(context, this).content()
  }
}
