/*
 * Composable closure that draws a drag-and-drop thumbnail at the cursor. It converts the cursor
 * point to dp using the given scale, adds the drag state's thumbnail offset and transforms the
 * result. It then splits each axis into padding or outset and passes the thumbnail content on
 * through withModifier.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.abs
import androidx.compose.ui.unit.dp
import fleet.compose.theme.layout.absoluteOutset
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.DnDRoot
import elnovia.ui.core.toDpOffset
import elnovia.ui.withModifier
import elnovia.windowManagement.api.Point
import elnovia.ui.components.thumbnailOffset
import elnovia.ui.components.transformThumbnailPosition

internal class WindowDragAndDropDndRootClosure4x1x6x1(
  private val dndState: DnDRoot.Drag,
  private val cursorPosition: Point,
  private val scale: Float,
  private val thumbnail: @Composable (ElnoviaContext, BoundedOpenMap<DnDRoot, Any>) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(boundary: ElnoviaContext) {
    val pos = dndState.transformThumbnailPosition(cursorPosition.toDpOffset(scale) + dndState.thumbnailOffset)
    // positive coordinates become padding, negative ones become outset
    val (xIn, xOut) = if (pos.x > 0.dp) pos.x to 0.dp else 0.dp to pos.x.abs()
    // A coordinate of exactly 0.dp takes the else branch and yields zero padding and zero outset;
    // for example, y = -8.dp gives yIn 0.dp and yOut 8.dp.
    val (yIn, yOut) = if (pos.y > 0.dp) pos.y to 0.dp else 0.dp to pos.y.abs()
    withModifier(
      boundary,
      Modifier.absoluteOutset(xOut, yOut).absolutePadding(xIn, yIn),
      WindowDragAndDropDndRootClosure4x1x6x1x1(thumbnail, dndState)
    )
  }
}
