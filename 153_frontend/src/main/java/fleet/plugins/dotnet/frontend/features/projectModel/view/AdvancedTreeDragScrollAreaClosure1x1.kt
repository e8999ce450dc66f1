/*
 * Runs the pointer loop for one drag-scroll strip. While a file-move drag is active and the
 * primary button is held, each pointer move over the strip applies one scrollState update built
 * from this strip's scrollFactor. All other events are read and dropped.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.util.fastFirstOrNull
import fleet.frontend.filetree.DndMoveFilesEnabledKey
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.DnDRoot
import elnovia.ui.core.ScrollState

internal class AdvancedTreeDragScrollAreaClosure1x1(
  private val dndRootState: StateCell<DnDRoot>,
  private val scrollState: StateCell<ScrollState>,
  private val scrollFactor: Float,
) : suspend (AwaitPointerEventScope) -> Unit {
  override suspend fun invoke(scope: AwaitPointerEventScope) {
    // The loop has no exit condition and ends only when the coroutine running it is cancelled.
    while (true) {
      val event = scope.awaitPointerEvent()
      if (event.type == PointerEventType.Move && event.buttons.isPrimaryPressed) {
        val dnd = dndRootState.readNonReactive()
        // Only a Drag carrying DndMoveFilesEnabledKey causes scrolling; an Idle root, or a drag
        // without that key, leaves the scroll position untouched.
        if (dnd is DnDRoot.Drag && dnd.data.contains(DndMoveFilesEnabledKey)) {
          event.changes.fastFirstOrNull { changed -> changed.positionChanged() }
            ?.let {
              scrollState.update(AdvancedTreeDragScrollAreaClosure1x1x3x1(scrollFactor))
            }
        }
      }
    }
  }
}
