// Stand-in for the Row form called on a BoxWithConstraints scope that the IDE maker's Compose fork adds; it calls the served Row.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Row] inside the content of a BoxWithConstraints: the content runs in a scope that is both row
 * scope and view context, the one the constraints scope stands for (or the root context).
 */
@Composable
fun BoxWithConstraintsScope.Row(
  modifier: Modifier = Modifier,
  horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
  verticalAlignment: Alignment.Vertical = Alignment.Top,
  content: @Composable ElnoviaRowScope.() -> Unit,
) {
  val context = (this as? ElnoviaContext) ?: ElnoviaContext.Root
  androidx.compose.foundation.layout.Row(modifier, horizontalArrangement, verticalAlignment) {
    ElnoviaRowScope(context, this).content()
  }
}
