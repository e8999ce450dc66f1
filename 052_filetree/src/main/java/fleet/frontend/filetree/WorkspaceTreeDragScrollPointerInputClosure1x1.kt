/*
 * Runs an endless pointer loop that scrolls the tree while files are dragged near its top or
 * bottom edge. A Move event counts only if the primary button is pressed and the shared drag
 * state, read without subscribing, is Dragging with DndMoveFilesEnabledKey. Its first change must
 * also lie strictly inside the horizontal bounds. The scroll position then shifts by
 * dragScrollIncrement for each qualifying event.
 */
package fleet.frontend.filetree

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isPrimaryPressed
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.core.ScrollState

internal class WorkspaceTreeDragScrollPointerInputClosure1x1(
  private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>,
  private val dragScrollAreaHeightInPx: Float,
  private val scrollState: StateCell<ScrollState>,
) : suspend (AwaitPointerEventScope) -> Unit {
  override suspend fun invoke(scope: AwaitPointerEventScope) {
    with(scope) {
      while (true) {
        // Wait for next event
        val event = awaitPointerEvent()
        if (event.type != PointerEventType.Move) continue
        if (!event.buttons.isPrimaryPressed) continue

        // Check if is dragging
        val transferState = localDragAndDropTransferState.readNonReactive()
        if (transferState !is DragAndDropTransferState.Dragging) continue
        if (!transferState.data.contains(DndMoveFilesEnabledKey)) continue
        val change = event.changes.firstOrNull() ?: continue

        // Skip outside of tree
        if (!(change.position.x > 0 && change.position.x < this.size.width)) continue
        // Example: with a 20px area and a height of 300, y=10 gives -1 (up), y=285 gives +1
        // (down), y=150 gives 0.
        val scrollFactor = when {
          change.position.y < dragScrollAreaHeightInPx -> -1f
          change.position.y >= size.height - dragScrollAreaHeightInPx -> 1f
          else -> 0f
        }
        if (scrollFactor != 0f) {
          scrollState.update { state ->
            state.copy(position = state.position.copy(y = state.position.y + scrollFactor * dragScrollIncrement))
          }
        }
      }
    }
  }
}
