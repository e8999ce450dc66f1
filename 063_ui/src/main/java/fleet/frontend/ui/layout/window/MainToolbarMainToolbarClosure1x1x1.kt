/*
 * Toggles the window's maximized flag each time it is invoked; the handler scope and pointer
 * change are ignored.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.ui.input.pointer.PointerInputChange
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.maximized

internal class MainToolbarMainToolbarClosure1x1x1(private val window: Window) : Function2<HandlerScope, PointerInputChange, Unit> {
  override fun invoke(clickable: HandlerScope, it: PointerInputChange) =
    run {
      // Reads and then inverts the flag, so two invocations restore the original state.
      window.maximized = !window.maximized
    }
}
