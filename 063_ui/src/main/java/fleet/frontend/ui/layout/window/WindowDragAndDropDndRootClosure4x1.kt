/*
 * Draws the window's content and, while a drag is active over a visible, non-minimized window
 * other than the dragged one, decides whether the cursor is in this window. A subscription fills
 * two state cells, one with the screen cursor position and one with the last mouse event. Each
 * pass tests that position against this window's rectangle and against the focus order of the
 * windows under the cursor. Outside the window, an out-droppable drag finishes on mouse-up;
 * otherwise the source window reports leaving. Inside, the window takes focus, ends the drag on
 * mouse-up, watches the last entered tab group, reports the move and passes along any thumbnail.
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
import fleet.frontend.layout.focusCounter
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.windowPosition
import fleet.frontend.ui.tabs.LocalDnDLastEnteredTabGroupRect
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.contains

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.state
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.SourceWindowIdKey
import elnovia.ui.components.ThumbnailKey
import elnovia.ui.core.boundary
import elnovia.ui.core.toDpOffset
import elnovia.ui.events.subscription
import elnovia.ui.withModifier
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.Rectangle
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.contains
import elnovia.windowManagement.extensions.minus
import elnovia.windowManagement.extensions.requestFocus
import elnovia.ui.components.isOutDroppable
import elnovia.ui.components.onFinishOutDroppable

internal class WindowDragAndDropDndRootClosure4x1(
  private val builder: @Composable ElnoviaContext.() -> Unit,
  private val visible: Boolean,
  private val minimized: Boolean,
  private val draggedWindowId: Long?,
  private val currentWindowId: Long,
  private val dndState: DnDRoot.Drag?,
  private val fullScreen: Boolean,
  private val window: Window,
  private val windowManager: WindowManager,
  private val windowEntity: WindowEntity,
  private val onFinishOutWindow: () -> Unit,
  private val rootState: StateCell<DnDRoot>,
  private val onMoveOutWindow: (BoundedOpenMap<DnDRoot, Any?>, Point) -> Unit,
  private val onMoveOverWindow: (BoundedOpenMap<DnDRoot, Any?>) -> Unit,
  private val pluginScope: PluginScope,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(s: BoxScope) {
    (s as ElnoviaContext).run {
      // Content is always drawn first, so the early returns below skip only the drag handling and
      // never the window body.
      withModifier(Modifier.fillMaxSize(), WindowDragAndDropDndRootClosure4x1x1(builder))
      if (visible && !minimized && (draggedWindowId == null || draggedWindowId != currentWindowId) && dndState != null) {

        if (fullScreen && dndState.data.contains(DraggedTabEntityKey)) {
          // In full screen, a tab drag is handled only by the window it came from; other windows
          // return before subscribing.
          if (currentWindowId != dndState.data[SourceWindowIdKey]) return
        }

        val screenRelativeCursorPositionState = state(WindowDragAndDropDndRootScreenRelativeCursorPositionStateClosure4x1x1)
        val lastMouseUp = state(WindowDragAndDropDndRootLastMouseUpClosure4x1x1)
        val localScale = getCurrent(LocalScale)

        subscription(
          WindowDragAndDropDndRootClosure4x1x2(
            screenRelativeCursorPositionState,
            lastMouseUp,

            dndState,
            rootState,
          )
        )

        // Until the subscription has stored a cursor position, no hit testing happens.
        val screenRelativeCursorPosition = read(screenRelativeCursorPositionState) ?: return

        val windowPosition = WindowDragAndDropDndRootWindowPositionClosure4x1x1(window).invoke(this)

        val windowSize = WindowDragAndDropDndRootWindowSizeClosure4x1x1(window).invoke(this)

        val targetWindows = findTargetWindows(windowManager, screenRelativeCursorPosition, draggedWindowId)

        // The window rectangle and cursor are both screen-relative; for example, with this
        // window's focus counter 3 and the first target's 7, the flag is false even with the
        // cursor inside, and a missing counter counts as 0.
        val isTracked = Rectangle(windowPosition, windowSize).contains(screenRelativeCursorPosition)

        // Inside this window unless the first target window under the cursor was focused more recently
        val insideWindowBoundsFlag = (isTracked && (
                                               targetWindows.isEmpty() || (windowEntity.focusCounter?.second
                                                                           ?: 0L) >= (targetWindows[0].focusCounter?.second
                                                                                      ?: 0L)
                                             ))

        // Out-droppable drag outside this window: mouse-up completes the out-drop, otherwise only
        // the source window reports moving out.
        if (dndState.isOutDroppable && !insideWindowBoundsFlag) {
          if (read(lastMouseUp).isMouseUp()) {
            onFinishOutWindow()
            rootState.update(WindowDragAndDropDndRootClosure4x1x3)
          }
          else {
            // Full-screen windows under the cursor don't count, so a full-screen window alone
            // still means outside all windows.
            val outsideAllWindows = targetWindows.filterNot { it.windowPosition.fullScreen }.isEmpty()
            if (currentWindowId == dndState.data[SourceWindowIdKey] && outsideAllWindows) {
              onMoveOutWindow(dndState.data, screenRelativeCursorPosition)
            }
          }
        }
        else if (insideWindowBoundsFlag) {
          // Focus is requested only when this window is neither focused nor the last focused one.
          if (!windowEntity.focused && lastFocusedWindow() != windowEntity) {
            window.requestFocus()
          }
          // Mouse-up inside ends the drag here; an out-droppable drag is finished before rootState
          // is updated, and the rest is skipped.
          if (read(lastMouseUp).isMouseUp()) {
            if (dndState.isOutDroppable) {
              dndState.onFinishOutDroppable()
            }
            rootState.update(WindowDragAndDropDndRootClosure4x1x4)
            return
          }
          // Tab-group rectangles are window-relative in dp, so the screen point is shifted by the
          // window origin and then scaled with LocalScale.
          val windowRelativeCursorPosition = screenRelativeCursorPosition - windowPosition

          dndState.data[DraggedTabEntityKey]?.let { draggedTabEntity ->
            getCurrent(LocalDnDLastEnteredTabGroupRect).get()?.let { lastEnteredTabGroupRect ->
              if (!lastEnteredTabGroupRect.contains(windowRelativeCursorPosition.toDpOffset(localScale))) {
                // When a dragged tab leaves the last entered tab-group rectangle, a change for
                // that tab is queued and rootState is updated.
                pluginScope.changeAsync(WindowDragAndDropDndRootClosure4x1x5x1x1(draggedTabEntity))
                rootState.update(WindowDragAndDropDndRootClosure4x1x5x1x2)
              }
            }
          }
          // Reported on every pass while the cursor is inside, after any tab-group handling.
          onMoveOverWindow(dndState.data)

          // A thumbnail, if the drag carries one, goes to a boundary with the window-relative
          // cursor and scale.
          dndState.data[ThumbnailKey]?.let { tabDragAndDropThumbnail ->
            boundary(
              WindowDragAndDropDndRootClosure4x1x6x1(dndState, windowRelativeCursorPosition, localScale, tabDragAndDropThumbnail)
            )
          }
        }
      }
    }
  }
}
