/*
 * Turns pointer movement during a file drag into scrolling of the tree. The class is a suspend
 * pointer-input block that hands its captured state to an event loop. The loop checks each
 * primary-button move against the drag-and-drop root. Only drags whose data holds
 * DndMoveFilesEnabledKey can scroll. A pointer inside a band of the given height at the top edge
 * scrolls up, and one inside the band at the bottom edge scrolls down.
 */
package fleet.frontend.filetree

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isPrimaryPressed
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.DnDRoot
import elnovia.ui.core.ScrollState

internal class WorkspaceTreeDragScrollPointerInputClosure1x1(
  private val dndRootState: StateCell<DnDRoot>,
  private val dragScrollAreaHeightInPx: Float,
  private val scrollState: StateCell<ScrollState>,
) : suspend (AwaitPointerEventScope) -> Unit {
  override suspend fun invoke(scope: AwaitPointerEventScope) {
    scope.awaitDragScroll(dndRootState, dragScrollAreaHeightInPx, scrollState)
  }
}

/**
 * Scrolls the tree while a file drag is held near its top or bottom edge.
 */
private suspend fun AwaitPointerEventScope.awaitDragScroll(
  dndRootState: StateCell<DnDRoot>,
  dragScrollAreaHeightInPx: Float,
  scrollState: StateCell<ScrollState>,
): Nothing {
  // The loop has no exit because the return type is Nothing, so it runs until the pointer-input
  // coroutine is cancelled.
  while (true) {
    val event = awaitPointerEvent()
    if (event.type == PointerEventType.Move && event.buttons.isPrimaryPressed) {
      // The drag state is read without subscribing, so a change in drag state does not restart
      // this loop.
      when (val state = readNonReactive(dndRootState)) {
        is DnDRoot.Drag -> {
          if (state.data.contains(DndMoveFilesEnabledKey)) {
            // A move with no pointer changes is skipped, and the loop waits for the next event.
            val position = event.changes.firstOrNull()?.position ?: continue
            // The pointer must be strictly inside the width, so a drag beside the tree does not
            // scroll it.
            if (position.x > 0 && position.x < size.width) {
              val scrollFactor = when {
                // With a band of 20 px and a height of 300 px, y = 10 gives -1, y = 285 gives 1
                // and y = 150 gives 0.
                position.y < dragScrollAreaHeightInPx -> -1f
                position.y >= size.height - dragScrollAreaHeightInPx -> 1f
                else -> 0f
              }
              if (scrollFactor != 0f) {
                scrollState.update(WorkspaceTreeDragScrollPointerInputClosure1x1x2x1(scrollFactor))
              }
            }
          }
        }
        DnDRoot.Idle -> {} // no-op
      }
    }
  }
}
