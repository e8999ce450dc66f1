/*
 * Ends an active drag's targeting of a window once the cursor leaves that window; every other
 * state passes through unchanged.
 */
package fleet.frontend.ui.layout.window

import elnovia.ui.components.DragAndDropTransferState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.getWindowId

internal class ClearTargetOnCursorLeft(
  private val cursorLeftWindowEvent: Event<WindowEvent.CursorLeftWindow>
) : Function1<DragAndDropTransferState, DragAndDropTransferState> {
  override fun invoke(it: DragAndDropTransferState): DragAndDropTransferState =
    if (it is DragAndDropTransferState.Dragging && it.targetWindowId == cursorLeftWindowEvent.getWindowId()) {
      it.copy(targetWindowId = null)
    }
    else {
      it
    }
}
