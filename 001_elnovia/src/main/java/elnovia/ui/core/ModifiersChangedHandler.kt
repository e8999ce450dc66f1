/*
 * Reacts to a change in held keyboard modifiers by updating global modifier tracking, the window's
 * modifier state and the UI root's pressed modifiers, then reports the event as handled in the
 * shared result reference. Every call ends with Handled.
 */
package elnovia.ui.core

import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicReference
import elnovia.Cell
import elnovia.ui.events.KeyboardModifiers
import elnovia.ui.platform.ElnoviaOwner
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.cursorVisible
import elnovia.windowManagement.extensions.state

internal class ModifiersChangedHandler(
  private val kbModifiersState: MutableState<ModifiersState>,
  private val window: Window,
  private val owner: ElnoviaOwner,
  private val eventHandlerResult: AtomicReference<EventHandlerResult?>,
  private val uiRootCell: Cell<UIRoot>
) : (Event<WindowEvent.ModifiersChanged>) -> Unit {
  override fun invoke(modifiersChangedEvent: Event<WindowEvent.ModifiersChanged>) {
    KeyboardModifiers.consumeModifiersChanged(modifiersChangedEvent)
    // Set before the state object is handed to the UI root below, so it already holds the new
    // modifiers.
    kbModifiersState.value = modifiersChangedEvent.state
    // A synthetic pointer event is only requested while the cursor is visible; the owner decides
    // whether one is actually sent.
    if (window.cursorVisible) owner.sendSyntheticPointerInputEventIfNecessary()
    uiRootCell.pressedModifiers(kbModifiersState) // maybe should just go through window context
    eventHandlerResult.set(EventHandlerResult.Handled)
  }
}
