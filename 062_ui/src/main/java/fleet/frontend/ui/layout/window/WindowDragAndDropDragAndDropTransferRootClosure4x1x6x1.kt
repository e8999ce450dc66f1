/*
 * Composable that draws the drag thumbnail at the cursor. It converts the cursor point to Dp using
 * the scale, adds the state's thumbnail offset and passes the sum through the state's position
 * transform. The result becomes padding or outset around the content drawn by the thumbnail
 * lambda, which receives the drag data.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.abs
import androidx.compose.ui.unit.dp
import fleet.compose.theme.layout.absoluteOutset
import fleet.util.openmap.BoundedOpenMap
import kotlin.Unit
import elnovia.ElnoviaContext
import elnovia.ui.withModifier
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.core.toDpOffset
import elnovia.windowManagement.api.Point

internal class WindowDragAndDropDragAndDropTransferRootClosure4x1x6x1(private val draggingState: DragAndDropTransferState.Dragging, private val cursorPosition: Point, private val scale: Float, private val thumbnail: ElnoviaContext.(BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(boundary: ElnoviaContext) {
    val thumbnailPosition = cursorPosition.toDpOffset(scale).let { offset -> ((draggingState.transformThumbnailPosition(offset + draggingState.thumbnailOffset))) }
    // Positive coordinates are applied as padding, negative ones as outset
    val (left, right) = if (thumbnailPosition.x > 0.dp) thumbnailPosition.x to 0.dp else 0.dp to abs(thumbnailPosition.x)
    // Example: x = 30dp gives left padding 30dp and right outset 0, x = -20dp gives left 0 and
    // right outset 20dp, and x = 0 gives zero on both sides; y follows the same rule.
    val (top, bottom) = if (thumbnailPosition.y > 0.dp) thumbnailPosition.y to 0.dp else 0.dp to abs(thumbnailPosition.y)
    // An unbounded requiredSizeIn lets the thumbnail keep its own size whatever constraints arrive
    // from outside.
    boundary.withModifier(
      Modifier
        .requiredSizeIn(0.dp, 0.dp, Dp.Infinity, Dp.Infinity)
        .absoluteOutset(right, bottom)
        .absolutePadding(left = left, top = top),
    ) {
      thumbnail(draggingState.data)
    }
  }
}
