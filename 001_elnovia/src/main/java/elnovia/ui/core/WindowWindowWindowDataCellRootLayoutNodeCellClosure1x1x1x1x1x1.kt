/*
 * Refreshes the pointer state of a window by sending a synthetic pointer event when this window
 * may own the cursor: when the drag state is Idle, or during a drag only if this window is the
 * drag target. A visible cursor yields a Move event, a hidden one an Exit event.
 */
package elnovia.ui.core

import androidx.compose.ui.input.pointer.PointerEventType
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.platform.ElnoviaOwner
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.cursorVisible

internal class WindowWindowWindowDataCellRootLayoutNodeCellClosure1x1x1x1x1x1(
  private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>,
  private val owner: ElnoviaOwner,
  private val window: Window
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val hasCursor =
      when (val it = localDragAndDropTransferState.readNonReactive()) {
        is DragAndDropTransferState.Dragging -> it.targetWindowId == window.windowId
        is DragAndDropTransferState.Idle -> true
        else -> false
      }
    if (hasCursor) {
      // todo better cursor update solution
      owner.sendSyntheticPointerInputEventIfNecessary(
        if (window.cursorVisible) PointerEventType.Move else PointerEventType.Exit
      )
    }
  }
}
