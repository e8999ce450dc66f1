/*
 * Handles window events during an active drag. Cursor moves record the screen-relative position,
 * left-button releases record the current time, and an Escape press ends the drag outside any
 * droppable and resets the root. Each letIfIs returns null for a non-matching event kind, so the
 * elvis chain tries the kinds in turn and yields Unhandled for anything else.
 */
package fleet.frontend.ui.layout.window

import fleet.compose.theme.events.isLeftButtonUp

import elnovia.StateCell
import elnovia.ui.components.DnDRoot
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.cursorMovedScreenRelativePosition
import elnovia.windowManagement.extensions.key
import elnovia.windowManagement.extensions.windowKeyboardInputState
import elnovia.ui.components.onFinishOutDroppable

internal class WindowDragAndDropDndRootClosure4x1x2(
  private val screenRelativeCursorPositionState: StateCell<Point?>,
  private val lastMouseUp: StateCell<Long?>,
  private val dndState: DnDRoot.Drag,
  private val rootState: StateCell<DnDRoot>,
) : (Event<*>) -> EventHandlerResult {

  override fun invoke(event: Event<*>): EventHandlerResult =
    event.letIfIs(WindowEvent.CursorMoved) { cursorMovedEvent ->
      screenRelativeCursorPositionState.update { cursorMovedEvent.cursorMovedScreenRelativePosition }
      // Unhandled lets other handlers still see the cursor move; only a pressed Escape is
      // consumed.
      EventHandlerResult.Unhandled
    }
    ?: event.letIfIs(WindowEvent.MouseInput) {
      if (isLeftButtonUp(it)) {
        // Stores epoch milliseconds; other mouse buttons and presses leave the value unchanged.
        lastMouseUp.update { System.currentTimeMillis() }
      }
      EventHandlerResult.Unhandled
    }
    ?: event.letIfIs(WindowEvent.KeyboardInput) { keyEvent ->
      // Escape cancels the drag and resets the root to idle
      if ((keyEvent.windowKeyboardInputState == ElementState.Pressed) && (keyEvent.key == Keys.escape)) {
        // The finish hook runs on the captured Drag before the root cell is overwritten with Idle.
        // A released Escape falls to the Unhandled branch.
        dndState.onFinishOutDroppable()
        rootState.update { DnDRoot.Idle }
        EventHandlerResult.Handled
      }
      else {
        EventHandlerResult.Unhandled
      }
    }
    ?: EventHandlerResult.Unhandled
}
