/*
 * Callback that sets cursorVisible to true on the window captured at construction.
 */
package fleet.frontend.ui.layout.window

import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.cursorVisible

internal class WindowViewRealWindowClosure2x1x2(private val window: Window) : () -> Unit {
  override fun invoke() {
    window.cursorVisible = true
  }
}
