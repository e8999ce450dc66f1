/*
 * Handler that ignores the HandlerScope it receives and calls setMaximized(false) on the window
 * captured at construction.
 */
package elnovia.ui.core

import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.setMaximized

internal class WindowFakeGnomeWindowButtonsClosure1x2(private val window: Window) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    window.setMaximized(false)
  }
}
