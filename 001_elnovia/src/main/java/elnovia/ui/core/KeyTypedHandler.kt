/*
 * Handles a typed-key window event in two stages: the raw character goes to the UI root first, and
 * only if that does not stop propagation is it fed to the input state machine, whose text-entered
 * callback reaches the UI root again. The outcome is written into the shared result reference
 * rather than returned.
 */
package elnovia.ui.core

import fleet.compose.foundation.input.InputEvent
import java.util.concurrent.atomic.AtomicReference
import elnovia.Cell
import elnovia.model.Propagate
import elnovia.readNonReactive
import elnovia.ui.events.InputStateMachine
import elnovia.ui.events.handleInput
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.WindowEvent

internal class KeyTypedHandler(
  private val uiRootCell: Cell<UIRoot>,
  private val eventHandlerResult: AtomicReference<EventHandlerResult?>,
  private val inputStateMachine: Cell<InputStateMachine>,
) : (Event<WindowEvent.KeyTyped>) -> Unit {
  override fun invoke(keyTypedEvent: Event<WindowEvent.KeyTyped>) {
    val uiRoot = uiRootCell.readNonReactive()
    val propagateFromRaw = uiRoot.handleInput(InputEvent.RawCharacterTyped(keyTypedEvent))
    // A STOP from the raw stage marks the event handled and skips the state machine entirely.
    if (propagateFromRaw == Propagate.STOP) eventHandlerResult.set(EventHandlerResult.Handled) else {
      val propagateFromReceivedCharacter = inputStateMachine.readNonReactive()
        .consumeReceivedCharacter(keyTypedEvent, ReceivedCharacterPropagation(uiRoot))

      eventHandlerResult.set(when (propagateFromReceivedCharacter) {
        Propagate.STOP -> EventHandlerResult.Handled
        Propagate.CONTINUE -> EventHandlerResult.Unhandled
      })
    }
  }
}
