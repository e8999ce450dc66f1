/*
 * Builds a vertical draggable border whose drag handler converts the pointer's screen-relative
 * position with the captured scale, then moves and widens the captured window.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.layout.VerticalDraggableBorder
import elnovia.ElnoviaContext
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.position
import elnovia.windowManagement.extensions.size

// Left border: moves the window's left edge and grows the width by the distance moved.
internal class WindowFakeGnomeWindowDecorationClosure1x1x2(
  private val window: Window,
  private val scale: Float
) : @Composable (BoxScope) -> Unit {
  /**
   * Only x changes first, y is kept; width then gains old x minus new x after filterOutliers, e.g.
   * x 100 to 90 adds 10, so width 500 becomes 510 and the right edge stays at 600.
   */
  @Composable override fun invoke(boxScope: BoxScope) {
    (boxScope as ElnoviaContext).VerticalDraggableBorder(
      drag = { position ->
        val windowPositionBefore = window.position
        val windowPositionAfter = position.screenRelative.toWindowManagementPoint(scale)
        window.position = window.position.copy(x = windowPositionAfter.x)

        val deltaX = filterOutliers(windowPositionBefore.x - windowPositionAfter.x)
        window.size = window.size.copy(width = window.size.width + deltaX)
      }
    )
  }
}
