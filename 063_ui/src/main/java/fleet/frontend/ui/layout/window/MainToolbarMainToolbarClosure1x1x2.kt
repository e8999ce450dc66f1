/*
 * Starts a left-button window drag whenever it is invoked as a drag handler, ignoring the scope
 * and drag position.
 */
package fleet.frontend.ui.layout.window

import fleet.compose.theme.events.DragPosition
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.startDrag

internal class MainToolbarMainToolbarClosure1x1x2(private val window: Window) : Function2<HandlerScope, DragPosition, Unit> {
  override fun invoke(draggable: HandlerScope, it: DragPosition) =
    run {
      window.startDrag(MouseButton.Left)
      // Yields Unit explicitly, so the block matches the Function2 result type whatever startDrag
      // returns.
      Unit
    }
}
