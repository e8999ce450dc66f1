/*
 * Runs one incoming event through the window event handler and turns the outcome into a returned
 * EventHandlerResult. A fresh result reference, preset to Unhandled, is created on each call and
 * shared with the handler chain, which overwrites it when an event is handled.
 */
package elnovia.ui.core

import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicReference
import elnovia.Cell
import elnovia.StateCell
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.events.InputStateMachine
import elnovia.ui.platform.ElnoviaOwner
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.WindowEvent

internal class WindowWindowWindowDataCellClosure1x1x1x1x1(
  private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>,
  private val window: Window,
  private val owner: ElnoviaOwner,
  private val uiRootCell: Cell<UIRoot>,
  private val inputStateMachine: Cell<InputStateMachine>,
  private val kbModifiersState: MutableState<ModifiersState>
) : (Event<*>) -> EventHandlerResult {

  override fun invoke(event: Event<*>): EventHandlerResult {
    // todo passing through which types of events?

    val eventHandlerResult = AtomicReference<EventHandlerResult?>(EventHandlerResult.Unhandled)

    event.letIfIs(WindowEvent,
      WindowEventHandler(localDragAndDropTransferState, window, owner, eventHandlerResult, uiRootCell, inputStateMachine, kbModifiersState)
    )

    // Because the reference starts as Unhandled, an event that is not a window event, or that no
    // handler marks, comes back Unhandled.
    return eventHandlerResult.get()!!
  }

}
