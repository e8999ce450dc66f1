/*
 * Applies a window focus-change event inside a database change scope: it copies the event's
 * focused flag onto the window entity and, when focus is gained, updates the focus and show
 * counters of the window's layout.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.layout.updateLayoutFocusCounter
import fleet.frontend.layout.updateLayoutShowCounter
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.extensions.focused
import elnovia.windowManagement.extensions.WindowEvent

internal class WindowSkeletonSkeletonClosure1x2x1(
  private val window: WindowEntity,
  private val focusChangedEvent: Event<WindowEvent.FocusChanged>,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // If the window entity no longer exists, nothing is written.
    if (window.exists()) {
      window.focused = focusChangedEvent.focused
      // Losing focus only clears the flag; the layout counters change only when focus is gained.
      if (focusChangedEvent.focused) {
        changeScope.updateLayoutFocusCounter(window.layout())
        changeScope.updateLayoutShowCounter(window.layout())
      }
    }
  }
}
