/*
 * Dispatches one window event for a single window: it first retargets the event for a global drag
 * and drop, drops events meant for other windows, offers the event to pointer-input handling, and
 * only if that does not count as processed hands it to handlers for keyboard, mouse, wheel,
 * typed-key and modifier events. Outcomes are reported through the shared result reference; the
 * return value only separates a dropped event (null) from one that was examined (Unit).
 */
package elnovia.ui.core

import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicReference
import elnovia.Cell
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.events.InputStateMachine
import elnovia.ui.platform.ElnoviaOwner
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.windowId

internal class WindowEventHandler(
  private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>,
  private val window: Window,
  private val owner: ElnoviaOwner,
  private val eventHandlerResult: AtomicReference<EventHandlerResult?>,
  private val uiRootCell: Cell<UIRoot>,
  private val inputStateMachine: Cell<InputStateMachine>,
  private val kbModifiersState: MutableState<ModifiersState>
) : (Event<WindowEvent>) -> Unit? {
  override fun invoke(windowEvent: Event<WindowEvent>): Unit? {
    // A null from retargeting ends handling at once with null, leaving the result reference
    // untouched.
    val event = windowEvent.retargetedForGlobalDnd(localDragAndDropTransferState.readNonReactive(), window) ?: return null

    val windowId = event.windowId

    // events addressed to another window are left unhandled
    if (windowId != window.windowId) return Unit

    val processResult = owner.sendCorrespondingPointerInputEvents(event)
    // When pointer handling already processed the event, none of the per-kind handlers below runs.
    if (event.hasBeenProcessedAccordingTo(processResult)) eventHandlerResult.set(EventHandlerResult.Handled)
    else {
      // Each letIfIs call runs its handler only when the event is of that kind; the calls run in
      // sequence with no early exit after a match.
      event.letIfIs(WindowEvent.KeyboardInput, WindowWindowWindowDataCellClosure1x1x1x1x1x1x1x1(eventHandlerResult, uiRootCell, inputStateMachine))
      event.letIfIs(WindowEvent.MouseInput, WindowWindowWindowDataCellClosure1x1x1x1x1x1x1x2(eventHandlerResult, uiRootCell, inputStateMachine))
      event.letIfIs(WindowEvent.MouseWheelTurned, WindowWindowWindowDataCellClosure1x1x1x1x1x1x1x3(window, owner))
      event.letIfIs(WindowEvent.KeyTyped, KeyTypedHandler(uiRootCell, eventHandlerResult, inputStateMachine))
      event.letIfIs(WindowEvent.ModifiersChanged,
        ModifiersChangedHandler(
          kbModifiersState,
          window,
          owner,
          eventHandlerResult,
          uiRootCell
        ))
    }
    return Unit
  }
}
