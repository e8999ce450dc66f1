/*
 * Handler that ignores the HandlerScope it receives and calls close() on the window captured at
 * construction.
 */
package elnovia.ui.core

import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.close

internal class WindowFakeGnomeWindowButtonsClosure1x4(private val window: Window) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    window.close()
  }
}
