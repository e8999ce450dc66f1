/*
 * Handler that ignores the HandlerScope it receives and calls setMinimized(true) on the window
 * captured at construction.
 */
package elnovia.ui.core

import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.setMinimized

internal class WindowFakeGnomeWindowButtonsClosure1x1(private val window: Window) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    window.setMinimized(true)
  }
}
