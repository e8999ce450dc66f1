/*
 * Builds a corner handle with the north-west resize cursor; each drag converts the pointer's
 * screen-relative position with the captured scale and uses it as the new window origin.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.input.pointer.PointerIcon
import fleet.compose.theme.layout.DraggableCorner
import elnovia.ElnoviaContext
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.position
import elnovia.windowManagement.extensions.size

// Top-left corner: moves the window origin and grows both dimensions accordingly.
internal class WindowFakeGnomeWindowDecorationClosure1x1x5(
  private val window: Window,
  private val scale: Float
) : @Composable (BoxScope) -> Unit {
  /**
   * Both coordinates are replaced at once and each dimension gains its filtered shift, e.g. origin
   * (100, 50) to (90, 60) gives deltas 10 and -10, so 500x400 becomes 510x390 and the bottom-right
   * corner stays put.
   */
  @Composable override fun invoke(boxScope: BoxScope) {
    (boxScope as ElnoviaContext).DraggableCorner(
      cursor = PointerIcon.nwResize,
      drag = { position ->
        val windowPositionBefore = window.position

        val windowPositionAfter = position.screenRelative.toWindowManagementPoint(scale)
        window.position = windowPositionAfter

        val deltaX = filterOutliers(windowPositionBefore.x - windowPositionAfter.x)
        val deltaY = filterOutliers(windowPositionBefore.y - windowPositionAfter.y)

        window.size = window.size.copy(
          window.size.width + deltaX,
          window.size.height + deltaY)
      }
    )
  }

}
