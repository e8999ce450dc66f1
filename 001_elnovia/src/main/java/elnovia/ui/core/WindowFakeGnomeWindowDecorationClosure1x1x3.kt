package elnovia.ui.core

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.layout.HorizontalDraggableBorder
import elnovia.ElnoviaContext
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.size

// Bottom border: dragging sets the window height from the pointer position.
internal class WindowFakeGnomeWindowDecorationClosure1x1x3(
  private val window: Window,
  private val scale: Float
) : @Composable (BoxScope) -> Unit {
  /**
   * The cast assumes the BoxScope passed in is also a ElnoviaContext, as with the other borders.
   */
  @Composable override fun invoke(boxScope: BoxScope) {
    (boxScope as ElnoviaContext).HorizontalDraggableBorder(
      drag = { position ->
        with(window) {
          // Height comes from the pointer y relative to the border's source, scaled by scale;
          // width and position stay as they are.
          size = size.copy(height = position.sourceRelative.y.toWindowManagementUnit(scale))
        }
      }
    )
  }

}
