/*
 * Callback that passes the captured window's focused flag to setWindowFocused, together with the
 * captured plugin scope and window entity.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.focused

internal class WindowViewRealWindowClosure2x1x1(private val pluginScope: PluginScope,
                                                private val windowEntity: WindowEntity,
                                                private val window: Window) : () -> Unit {
  override fun invoke() {
    // The flag is read when the callback runs, not when it was built.
    setWindowFocused(pluginScope, windowEntity, window.focused)
  }
}
