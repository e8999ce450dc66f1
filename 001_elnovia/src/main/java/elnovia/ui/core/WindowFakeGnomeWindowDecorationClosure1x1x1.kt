package elnovia.ui.core

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.layout.VerticalDraggableBorder
import elnovia.ElnoviaContext
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.size

// Right border: dragging sets the window width from the pointer position.
internal class WindowFakeGnomeWindowDecorationClosure1x1x1(
  private val window: Window,
  private val scale: Float
) : @Composable (BoxScope) -> Unit {
  /**
   * The cast assumes the BoxScope passed in is also a ElnoviaContext; any other scope throws
   * ClassCastException.
   */
  @Composable override fun invoke(boxScope: BoxScope) {
    (boxScope as ElnoviaContext).VerticalDraggableBorder(
      drag = { position ->
        with(window) {
          // Width comes from the pointer x relative to the border's source, scaled by scale;
          // height is kept, so only the right edge moves.
          size = Size(
            width = position.sourceRelative.x.toWindowManagementUnit(scale),
            height = size.height
          )
        }
      }
    )
  }
}
