/*
 * Tracks whether the close-button modifier key is held. It rewrites the shared
 * alwaysShowCloseButton state on every keyboard input event, and events that are not keyboard
 * input leave the state unchanged.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.MutableState

import fleet.util.os.Os

import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.key
import elnovia.windowManagement.extensions.windowKeyboardInputState

internal class TabGroupViewScrollableTabsRowClosure1x1x1x2x1x1x1(private val alwaysShowCloseButton: MutableState<Boolean>) : Function1<Event<out WindowEvent>, EventHandlerResult> {
  /**
   * Only the latest event counts. Pressing Shift while Ctrl is still held sets the state to false,
   * and releasing Ctrl also gives false because its state is not Pressed.
   */
  public override fun invoke(event: Event<out WindowEvent>): EventHandlerResult {
    // Close buttons are shown while Cmd (macOS) or Ctrl is pressed; any other key event hides them
    event.letIfIs(WindowEvent.KeyboardInput) { keyEvent ->
      alwaysShowCloseButton.value = keyEvent.windowKeyboardInputState == ElementState.Pressed && keyEvent.key == (if (Os.isMac) Keys.command else Keys.control)
    }
    // Returns Unhandled every time, even for keys it acted on, so it never claims the event.
    return EventHandlerResult.Unhandled
  }
}
