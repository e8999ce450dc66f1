/*
 * Always renders the builder content. While another window's or a tab's drag passes over this
 * visible, non-minimized window, it follows the cursor in screen coordinates. A subscription fills
 * two state cells, one with the cursor position and one with the last mouse-up. Each pass then
 * takes one of two branches: the drop landed outside droppables and outside this window, or the
 * cursor is inside this window. Both branches call back to the owner and update the shared
 * transfer state.
 */
package fleet.frontend.ui.layout.window

import elnovia.read
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.contains
import fleet.compose.theme.LocalScale
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.getWindowPosition
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.ui.tabs.LocalDnDLastEnteredTabGroupRect
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.state
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.ThumbnailKey
import elnovia.ui.core.boundary
import elnovia.ui.core.toDpOffset
import elnovia.ui.events.subscription
import elnovia.ui.withModifier
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.minus
import elnovia.windowManagement.extensions.requestFocus

/**
 * Content of the drag-and-drop root box: renders [builder] and tracks
 * a drag that moves over or out of the local window.
 */
internal class WindowDragAndDropDragAndDropTransferRootClosure4x1(
  private val builder: ElnoviaContext.() -> Unit,
  private val visible: Boolean,
  private val minimized: Boolean,
  private val draggedWindowId: Long?,
  private val localWindowId: Long,
  private val draggingState: DragAndDropTransferState.Dragging?,
  private val fullScreen: Boolean,
  private val localWindow: Window,
  private val windowManager: WindowManager,
  private val onFinishOutWindow: () -> Unit,
  private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>,
  private val onMoveOutWindow: (BoundedOpenMap<DragAndDropTransferState, Any?>, Point) -> Unit,
  private val windowEntity: WindowEntity,
  private val onMoveOverWindow: (BoundedOpenMap<DragAndDropTransferState, Any?>) -> Unit,
  private val pluginScope: PluginScope,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override operator fun invoke(boxScope: BoxScope) {
    with(boxScope) {
      withModifier(Modifier.fillMaxSize(), WindowDragAndDropDragAndDropTransferRootClosure4x1x1(builder))

      // A full-screen window only takes part when the drag has no tab or started in it. For
      // example, a tab dragged from window 1 over full-screen window 2 is skipped.
      if (visible && !minimized &&
          (draggedWindowId == null || draggedWindowId != localWindowId) &&
          draggingState != null && (!fullScreen || !draggingState.data.contains(DraggedTabEntityKey) || localWindowId == draggingState.sourceWindowId)
      ) {
        val screenRelativeCursorPositionState = state(WindowDragAndDropDragAndDropTransferRootScreenRelativeCursorPositionStateClosure4x1x1)
        val lastMouseUp = state(WindowDragAndDropDragAndDropTransferRootLastMouseUpClosure4x1x1)
        val scale = LocalScale.current

        subscription(WindowDragAndDropDragAndDropTransferRootClosure4x1x2(localDragAndDropTransferState,
                                                                           screenRelativeCursorPositionState,
                                                                           lastMouseUp,
                                                                           draggingState))
        // Nothing below runs until the subscription has stored a cursor position.
        val screenRelativeCursorPosition = screenRelativeCursorPositionState.read() ?: return

        val windowPosition = memo(WindowDragAndDropDragAndDropTransferRootWindowPositionClosure4x1x1(localWindow))

        val targetWindows = findTargetWindows(windowManager = windowManager,
                                              screenRelativeCursorPosition = screenRelativeCursorPosition,
                                              draggedWindowId = draggedWindowId)

        // Both ids must match, and a null target never counts as this window.
        val insideCurrentWindow = draggingState.targetWindowId != null && draggingState.targetWindowId == localWindowId

        if (draggingState.isOutsideOfDroppable && !insideCurrentWindow) {
          // mouse released outside of droppable areas and outside the current window
          if (lastMouseUp.read().isRecent())  {
            // A recent mouse-up here means the drop happened outside every droppable, so the owner
            // finishes the drag and the transfer state is replaced.
            onFinishOutWindow()
            localDragAndDropTransferState.update(WindowDragAndDropDragAndDropTransferRootClosure4x1x3)
          } else {
            // True when there are no target windows, or when all of them are full screen.
            val outsideAllWindows = targetWindows.filterNot {
              it.getWindowPosition().fullScreen
            }.isEmpty()
            // Only the source window reports the move out, so other windows watching the same drag
            // stay quiet.
            if (localWindowId == draggingState.sourceWindowId && outsideAllWindows) {
              onMoveOutWindow(draggingState.data, screenRelativeCursorPosition)
            }
          }
        } else if (insideCurrentWindow) {
          // Focus is requested only when this window is neither focused nor the last focused one.
          if (!windowEntity.focused && lastFocusedWindow() != windowEntity) {
            localWindow.requestFocus()
          }
          // A recent mouse-up inside this window ends the drag. The early return skips the
          // move-over callback and the thumbnail.
          if (lastMouseUp.read().isRecent()) {
            if (draggingState.isOutsideOfDroppable) {
              draggingState.onFinishOutsideOfDroppable()
            }
            localDragAndDropTransferState.update(WindowDragAndDropDragAndDropTransferRootClosure4x1x4)
            return
          }

          val cursorPosition = screenRelativeCursorPosition - windowPosition
          // This check only applies to tab drags. The cursor is converted to dp with the current
          // scale before it is tested against the last entered tab group's rectangle.
          draggingState.data[DraggedTabEntityKey]?.let { draggedTabEntity ->
            val lastEnteredTabGroupRect = LocalDnDLastEnteredTabGroupRect.current.get()
            // the cursor has left the tab group it last entered
            if (lastEnteredTabGroupRect != null && !lastEnteredTabGroupRect.contains(cursorPosition.toDpOffset(scale))) {
              // The tab change runs asynchronously while the transfer state is updated right away.
              pluginScope.changeAsync(WindowDragAndDropDragAndDropTransferRootClosure4x1x5x1x1(draggedTabEntity))
              localDragAndDropTransferState.update(WindowDragAndDropDragAndDropTransferRootClosure4x1x5x1x2)
            }
          }
          // This runs on every pass while the cursor is inside this window, after the tab-group
          // check.
          onMoveOverWindow(draggingState.data)

          // The thumbnail is drawn at the cursor's position inside the window.
          draggingState.data[ThumbnailKey]?.let { thumbnail ->
            boundary(WindowDragAndDropDragAndDropTransferRootClosure4x1x6x1(draggingState, cursorPosition, scale, thumbnail))
          }
        }
      }
    }
  }
}
