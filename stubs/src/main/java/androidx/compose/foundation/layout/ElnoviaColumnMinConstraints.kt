// Stand-in for the view-context Column with propagateMinConstraints that the IDE maker's Compose fork adds: the column takes the minimum size it is given.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Column] on a view context; with propagateMinConstraints the column is laid out at least as large
 * as the minimum size its place gives, as a Box with the same flag does for its child.
 */
@Composable
fun ElnoviaContext.Column(
  modifier: Modifier = Modifier,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  propagateMinConstraints: Boolean,
  content: @Composable ColumnScope.() -> Unit,
) {
  val context = this
  context.Box(modifier, propagateMinConstraints = propagateMinConstraints) {
    context.Column(Modifier, verticalArrangement, horizontalAlignment, content)
  }
}
