/*
 * Lets tab drags move between windows. dndWindow wraps a window's content in a drag root and turns
 * its callbacks into async changes, a saga over the current drag session, and a stored screen
 * position. dndRoot reads the window's visibility, minimized and full-screen properties, the
 * dragged window id and the drag state inside a boundary, and passes them with the callbacks to
 * the Box content. findTargetWindows picks the windows under the cursor, and isMouseUp tells
 * whether a stored mouse-up time is recent.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.byEntityType
import fleet.frontend.localPluginScope
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.focusCounter
import fleet.frontend.layout.toScreenRelativeRectangle
import fleet.frontend.layout.windowPosition
import fleet.kernel.saga
import fleet.util.openmap.BoundedOpenMap
import fleet.util.singleOrNullOrThrow
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.remember
import elnovia.state
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.localDnD
import elnovia.ui.core.boundary
import elnovia.ui.core.localWindow
import elnovia.ui.core.windowPropertySubscription
import elnovia.ui.loop.localWindowManager
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.WindowPropertyKeys
import elnovia.windowManagement.extensions.contains
import elnovia.windowManagement.extensions.minimized
import elnovia.windowManagement.extensions.position
import elnovia.windowManagement.extensions.window
import elnovia.windowManagement.extensions.windows

@Composable
fun ElnoviaContext.dndWindow(
  windowEntity: WindowEntity,
  builder: @Composable ElnoviaContext.() -> Unit,
) {
  val pluginScope = getCurrent(localPluginScope)
  val dragOutWindowState1 = state(WindowDragAndDropDndWindowDragOutWindowStateClosure)
  val windowManager = getCurrent(localWindowManager)
  // When a drag-out position is stored, this moves the session's window there. Only the
  // composition whose window is the session's source window does the write, so other windows leave
  // it alone.
  read(dragOutWindowState1)?.also { position ->
    WindowDnDSession.all().singleOrNullOrThrow()?.let { session ->
      session.window?.id?.also { windowId ->
        if (session.sourceWindow == windowEntity) {
          windowManager.window(windowId)?.position = position
        }
      }
    }
  }
  val currentDragTab1 = WindowDragAndDropDndWindowCurrentDragTabClosure(this)

  // Snapshot of panel visibility, taken again only when currentDragTab1 changes. It is handed to
  // the move-out change below.
  val wasVisible = remember(currentDragTab1) {
    WasVisible(
      leftPanel = windowEntity.leftPanel.visible,
      rightPanel = windowEntity.rightPanel.visible,
      bottomPanel = windowEntity.bottomPanel.visible
    )
  }

  // A move out of the window does two things. It schedules a database change that carries the tab,
  // the drag data, the position and the panel snapshot, and it stores the position so the next
  // read above can move the drag window.
  dndRoot(windowEntity, onFinishOutWindow = {
    pluginScope.changeAsync(WindowDragAndDropDndWindowClosure2x1)
  }, onMoveOutWindow = { data, screenRelativePosition ->
    val tabEntity = data[DraggedTabEntityKey]

    pluginScope.changeAsync(
      WindowDragAndDropDndWindowClosure3x1(
        windowEntity,
        tabEntity,
        data,
        screenRelativePosition,
        wasVisible
      )
    )
    dragOutWindowState1.update(WindowDragAndDropDndWindowClosure3x2(
      screenRelativePosition
    ))
  }, onMoveOverWindow = { data ->
    val sourceTab = data[DraggedTabEntityKey]
    WindowDnDSession.all().singleOrNullOrThrow()?.let { session ->
      if (sourceTab != null) pluginScope.saga(session, body = WindowDragAndDropDndWindowClosure4x1x1(session, sourceTab))
    }
  }, builder = builder)
}

@Composable
private fun ElnoviaContext.dndRoot(
  windowEntity: WindowEntity,
  onFinishOutWindow: () -> Unit = WindowDragAndDropDndRootClosure,
  onMoveOutWindow: (BoundedOpenMap<DnDRoot, Any?>, Point) -> Unit = WindowDragAndDropDndRootClosure2,
  onMoveOverWindow: (BoundedOpenMap<DnDRoot, Any?>) -> Unit = WindowDragAndDropDndRootClosure3,
  builder: @Composable ElnoviaContext.() -> Unit,
) {
  val rootState = getCurrent(localDnD)
  boundary {
    val window = getCurrent(localWindow)
    val visible = windowPropertySubscription(WindowPropertyKeys.visible)!!.value
    val windowManager = getCurrent(localWindowManager)
    val currentWindowId = window.windowId
    val draggedWindowId =
      WindowDnDSession.all().singleOrNull()?.window?.id
    // Null unless the shared drag root is in the Drag state.
    val dndState = read(rootState) as? DnDRoot.Drag
    val minimized = windowPropertySubscription(WindowPropertyKeys.minimized)!!.value
    val fullScreen = windowPropertySubscription(WindowPropertyKeys.fullScreen)!!.value
    val pluginScope = getCurrent(localPluginScope)
    Box(content = WindowDragAndDropDndRootClosure4x1(
      builder,
      visible,
      minimized,
      draggedWindowId,
      currentWindowId,
      dndState,
      fullScreen,
      window,
      windowManager,
      windowEntity,
      onFinishOutWindow,
      rootState,
      onMoveOutWindow,
      onMoveOverWindow,
      pluginScope
    ))
  }
}

internal fun findTargetWindows(
  windowManager: WindowManager,
  screenRelativeCursorPosition: Point,
  draggedWindowId: Long?,
): List<WindowEntity> {
  // Windows with no id, and the window being dragged, are never targets.
  val allWindows1 = byEntityType<WindowEntity>().filter { it.id != null && it.id != draggedWindowId }
  // Most recently focused first. Entities with no focus counter sort last, because nulls compare
  // lowest.
  val allWindows = allWindows1.sortedByDescending { it.focusCounter?.second }
  val visibleWindows = windowManager.windows.filterNot { it.minimized }.map { it.windowId }
  // A window counts only if the window manager has it un-minimized and its screen rectangle
  // contains the cursor. A missing rectangle excludes it. For example, with A (focus 5) and B
  // (focus 9) both under the cursor, the result is [B, A].
  return allWindows.filter { windowEntity ->
    when (windowEntity.id) {
      in visibleWindows -> windowEntity.windowPosition.toScreenRelativeRectangle()?.contains(
        screenRelativeCursorPosition
      ) == true

      else -> false
    }
  }
}

internal fun Long?.isMouseUp(): Boolean {
  // A null receiver counts as 0, so the elapsed time is the whole epoch time and the result is
  // false.
  val timeSinceMouseUp = System.currentTimeMillis() - (this ?: 0L)
  // Recent means under 500 ms. With now at 10_000 and a receiver of 9_700, 300 < 500 gives true.
  val isMouseUp = timeSinceMouseUp < 500
  return isMouseUp
}
