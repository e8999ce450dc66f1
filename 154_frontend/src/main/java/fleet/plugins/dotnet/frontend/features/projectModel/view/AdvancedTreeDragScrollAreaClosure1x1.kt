/*
 * Scrolls the tree while a file drag moves over an edge area. A pointer loop watches move events
 * with the primary button held. When the current drag carries DndMoveFilesEnabledKey, it shifts
 * the vertical scroll position by a fixed step scaled by scrollFactor.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.util.fastFirstOrNull
import fleet.frontend.filetree.DndMoveFilesEnabledKey
import fleet.util.openmap.contains
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.core.ScrollState

internal class AdvancedTreeDragScrollAreaClosure1x1(
        private val dragAndDropTransferState: StateCell<DragAndDropTransferState>,
        private val scrollState: StateCell<ScrollState>,
        private val scrollFactor: Float,
) : suspend (AwaitPointerEventScope) -> Unit {
        override suspend fun invoke(p1: AwaitPointerEventScope) = dragScroll(p1)

        // The pointer scope restricts its suspending calls to lambdas that take it as receiver, so the
        // loop is held as one.
        private val dragScroll: suspend AwaitPointerEventScope.() -> Unit = {
                while (true) {
                        // Suspends until the next pointer event; the loop has no exit, so it ends
                        // only when its coroutine is cancelled.
                        val event = awaitPointerEvent()
                        if (event.type == PointerEventType.Move && event.buttons.isPrimaryPressed) {
                                // Read without subscribing, so each event sees the latest drag
                                // state.
                                val transferState = dragAndDropTransferState.readNonReactive()
                                // Only scroll while files are being dragged
                                if (transferState is DragAndDropTransferState.Dragging
                                        && transferState.data.contains(DndMoveFilesEnabledKey)) {
                                        // Only the first change that moved counts; a move event
                                        // with no moved change scrolls nothing.
                                        val change = event.changes.fastFirstOrNull { it.positionChanged() }
                                        if (change != null) {
                                                scrollState.update {
                                                        // One step per qualifying event regardless of
                                                        // pointer distance: factor 1f adds 4.dp to y, -1f
                                                        // subtracts 4.dp, and x is unchanged.
                                                        it.copy(position = it.position + DpOffset(0.dp, scrollFactor * 4.dp))
                                                }
                                        }
                                }
                        }
                }
        }

}
