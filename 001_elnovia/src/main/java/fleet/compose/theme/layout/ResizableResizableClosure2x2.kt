package fleet.compose.theme.layout

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpRect

/**
 * Records the box's bounds in root coordinates, in dp; while a handle is dragged the bounds from
 * before the drag are kept, since drag distances are measured from them.
 */
internal class ResizableResizableClosure2x2(
  private val originalBounds: ResizableResizableOriginalBoundsClosure2x1x1,
  private val density: Density,
) : (LayoutCoordinates) -> Unit {
  override fun invoke(coordinates: LayoutCoordinates) {
    if (originalBounds.isDragging) return
    val position = coordinates.positionInRoot()
    originalBounds.value = with(density) {
      DpRect(
        left = position.x.toDp(),
        top = position.y.toDp(),
        right = (position.x + coordinates.size.width).toDp(),
        bottom = (position.y + coordinates.size.height).toDp(),
      )
    }
  }
}
