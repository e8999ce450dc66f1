/*
 * Builds a horizontal draggable border whose drag handler converts the pointer's screen-relative
 * position with the captured scale, then moves and heightens the captured window.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.layout.HorizontalDraggableBorder
import elnovia.ElnoviaContext
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.position
import elnovia.windowManagement.extensions.size

// Top border: moves the window's top edge and grows the height by the distance moved.
internal class WindowFakeGnomeWindowDecorationClosure1x1x4(
  private val window: Window,
  private val scale: Float
) : @Composable (BoxScope) -> Unit {
  /**
   * Only y changes first, x is kept; height then gains old y minus new y after filterOutliers,
   * e.g. y 50 to 70 gives -20, so height 400 becomes 380 and the bottom stays at 450.
   */
  @Composable override fun invoke(boxScope: BoxScope) {
    (boxScope as ElnoviaContext).HorizontalDraggableBorder(
      drag = { position ->
        val windowPositionBefore = window.position
        val windowPositionAfter = position.screenRelative.toWindowManagementPoint(scale)
        window.position = window.position.copy(y = windowPositionAfter.y)

        val deltaY = filterOutliers(windowPositionBefore.y - windowPositionAfter.y)
        window.size = window.size.copy(height = window.size.height + deltaY)
      }
    )
  }

}
