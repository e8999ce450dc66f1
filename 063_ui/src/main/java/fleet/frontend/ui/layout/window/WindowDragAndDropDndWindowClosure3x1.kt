/*
 * Starts a window drag session in one database change by creating a WindowDnDSession that links
 * the source window entity to a newly created window. If the dragged tab still exists, it leaves
 * its old split and joins the new window's last focused split panel. The new window takes the
 * cursor's screen position and the source window's screen and size, not maximized. The source's
 * left, right and bottom panels that were hidden before are hidden again.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.closeSplitAndHidePanelIfNeeded
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.detach
import fleet.frontend.layout.updatePositionInfo
import fleet.frontend.layout.windowPosition
import fleet.util.openmap.BoundedOpenMap
import fleet.util.singleOrNullOrThrow

import elnovia.ui.components.DnDRoot
import elnovia.windowManagement.api.Point

internal class WindowDragAndDropDndWindowClosure3x1(
  private val windowEntity: WindowEntity,
  private val tab: TabEntity?,
  private val data: BoundedOpenMap<DnDRoot, Any?>,
  private val screenRelativePosition: Point,
  private val wasVisible: WasVisible,
) : Function1<ChangeScope, Unit> {
  override fun invoke(change: ChangeScope) {
    // A session is created only when none exists, so repeated calls add no second session; more
    // than one existing session throws.
    if (WindowDnDSession.all().singleOrNullOrThrow() == null) {
      change.new(WindowDnDSession) {
        it[WindowDnDSession.SourceWindowAttr] = windowEntity
        it[WindowDnDSession.WindowAttr] = change.createWindow().also { window ->
          if (tab?.exists() == true) {
            tab.dragging = false
            // close old split if needed
            change.closeSplitAndHidePanelIfNeeded(data[DndTabParentEntityKey])
            change.detach(tab)
            // add new tab to new window lastFocusedPanel group
            val panel = window.lastFocusedPanel as? SplitPanelEntity
            // If the last focused panel is not a SplitPanelEntity, or it has no active group, the
            // tab stays detached.
            panel?.active?.addTab(change, tab, ShowOpts(window = window))
          }

          change.updatePositionInfo(
            window = window,
            newScreenRealtivePosition = screenRelativePosition,
            newScreenId = windowEntity.windowPosition.screenId,
            newSize = windowEntity.windowPosition.size,
            newMaximized = false
          )

          // A false flag means the panel was hidden before the drag, so it is hidden again.
          if (!wasVisible.leftPanel) windowEntity.leftPanel.visible = false
          if (!wasVisible.rightPanel) windowEntity.rightPanel.visible = false
          if (!wasVisible.bottomPanel) windowEntity.bottomPanel.visible = false
        }
      }
    }
  }
}
