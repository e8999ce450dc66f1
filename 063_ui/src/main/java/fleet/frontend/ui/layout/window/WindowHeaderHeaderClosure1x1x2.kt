/*
 * Drag handler bound to a single window that starts a left-button window drag whenever a drag
 * position arrives. The position value is not read.
 */
package fleet.frontend.ui.layout.window

import fleet.compose.theme.events.DragPosition
import kotlin.Unit
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.startDrag

internal class WindowHeaderHeaderClosure1x1x2(private val window: Window) : Function2<HandlerScope, DragPosition, Unit> {

  override fun invoke(p1: HandlerScope, p2: DragPosition) {
    window.startDrag(MouseButton.Left)
  }
}
