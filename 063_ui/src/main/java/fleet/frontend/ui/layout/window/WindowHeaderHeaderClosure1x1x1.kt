/*
 * Pointer handler bound to a single window that toggles its maximized state.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.Unit
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.maximized

internal class WindowHeaderHeaderClosure1x1x1(
  private val window: Window,
) : Function2<HandlerScope, PointerInputChange, Unit> {

  override fun invoke(ctx: HandlerScope, event: PointerInputChange) {
    // Each call reads the flag and then writes its inverse, so repeated events alternate between
    // maximized and not maximized.
    window.maximized = !window.maximized
  }
}
