// Stand-in for the view-context Row form of the IDE maker's Compose fork that takes focus when it first appears.
package androidx.compose.foundation.layout

import androidx.compose.foundation.focusGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.foundation.autoFocus
import elnovia.ElnoviaContext

/** [Row] on a view context that, with [autoFocus], asks for focus once when it first appears; the content is both row scope and view context. */
@Composable
@JvmName("RowAutoFocus")
fun ElnoviaContext.Row(
  modifier: Modifier = Modifier,
  horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
  verticalAlignment: Alignment.Vertical = Alignment.Top,
  autoFocus: Boolean,
  content: @Composable ElnoviaRowScope.() -> Unit,
) {
  val context = this
  androidx.compose.foundation.layout.Row(if (autoFocus) modifier.autoFocus().focusGroup() else modifier, horizontalArrangement, verticalAlignment) {
    ElnoviaRowScope(context, this).content()
  }
}
