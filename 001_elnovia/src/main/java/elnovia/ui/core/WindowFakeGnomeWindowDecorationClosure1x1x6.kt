/*
 * Builds a corner handle with the north-east resize cursor that mixes two pointer frames: the
 * scaled screen-relative position sets the top edge, while the scaled source-relative x sets the
 * width.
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

// Top-right corner: moves the top edge, sets the width from the pointer and grows the height.
internal class WindowFakeGnomeWindowDecorationClosure1x1x6(
  private val window: Window,
  private val scale: Float
) : @Composable (BoxScope) -> Unit {
  /**
   * x is kept so the left edge stays fixed; height gains old y minus new y after filterOutliers,
   * e.g. y 50 to 40 adds 10, so height 400 becomes 410 with the bottom unchanged.
   */
  @Composable override fun invoke(boxScope: BoxScope) {
    (boxScope as ElnoviaContext).DraggableCorner(
      cursor = PointerIcon.neResize,
      drag = { position ->
        val windowPositionBefore = window.position
        val windowPositionAfter = position.screenRelative.toWindowManagementPoint(scale)
        window.position = window.position.copy(y = windowPositionAfter.y)

        val deltaY = filterOutliers(windowPositionBefore.y - windowPositionAfter.y)
        window.size =
          window.size.copy(
            width = position.sourceRelative.x.toWindowManagementUnit(scale),
            height = window.size.height + deltaY)
      }
    )
  }

}
