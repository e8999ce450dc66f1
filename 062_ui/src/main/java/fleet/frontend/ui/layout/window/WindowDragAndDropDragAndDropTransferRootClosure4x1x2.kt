/*
 * Dispatches window events seen during a drag to handlers that update three shared cells: drag
 * state, screen-relative cursor position and last left-button-up time. The Dragging snapshot
 * passed in is used only by the escape handler to report that the drag finished outside any
 * droppable.
 */
package fleet.frontend.ui.layout.window

import elnovia.StateCell
import elnovia.ui.components.DragAndDropTransferState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.WindowEvent

// Routes each window event to the first handler whose event kind matches.
internal class WindowDragAndDropDragAndDropTransferRootClosure4x1x2(private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>,
                                                                    private val screenRelativeCursorPositionState: StateCell<Point>,
                                                                    private val lastMouseUp: StateCell<Long?>,
                                                                    private val draggingState: DragAndDropTransferState.Dragging) :
  Function1<Event<*>, EventHandlerResult> {
  /**
   * The elvis chain stops at the first letIfIs that yields a result, and any event of none of the
   * five kinds ends as Unhandled. Handlers are built fresh for each event around the same cells,
   * and among them only OnEscapeKey can return Handled, so every other event is reported as not
   * consumed.
   */
  override fun invoke(event: Event<*>): EventHandlerResult =
    event.letIfIs(WindowEvent.CursorEnteredWindow, OnCursorEntered(localDragAndDropTransferState))
    ?: event.letIfIs(WindowEvent.CursorLeftWindow, OnCursorLeft(localDragAndDropTransferState))
    ?: event.letIfIs(WindowEvent.CursorMoved, OnCursorMoved(screenRelativeCursorPositionState))
    ?: event.letIfIs(WindowEvent.MouseInput, OnMouseUp(lastMouseUp))
    ?: event.letIfIs(WindowEvent.KeyboardInput, OnEscapeKey(draggingState, localDragAndDropTransferState))
    ?: EventHandlerResult.Unhandled
}
