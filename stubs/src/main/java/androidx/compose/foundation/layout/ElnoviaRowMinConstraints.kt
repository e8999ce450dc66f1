// Stand-in for the view-context Row with propagateMinConstraints that the IDE maker's Compose fork adds: the row takes the minimum size it is given.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Row] on a view context; with propagateMinConstraints the row is laid out at least as large as the
 * minimum size its place gives, as a Box with the same flag does for its child.
 */
@Composable
@JvmName("RowMinConstraints")
fun ElnoviaContext.Row(
  modifier: Modifier = Modifier,
  horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
  propagateMinConstraints: Boolean,
  verticalAlignment: Alignment.Vertical = Alignment.Top,
  content: @Composable RowScope.() -> Unit,
) {
  val context = this
  androidx.compose.foundation.layout.Box(modifier, propagateMinConstraints = propagateMinConstraints) {
    context.Row(Modifier, horizontalArrangement, verticalAlignment, content)
  }
}
