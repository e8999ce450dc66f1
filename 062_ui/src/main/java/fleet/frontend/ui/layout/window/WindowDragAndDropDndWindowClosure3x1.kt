/*
 * When no window drag session exists yet, this creates one that records the source window and a
 * newly created window. If the dragged tab still exists, it is taken out of its old place and put
 * into the new window. The new window is then placed at the drop point, on the source window's
 * screen and at its size. Panels that were hidden before the drag are hidden in the new window
 * too. All of this runs inside the given change scope.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.closeSplitAndHidePanelIfNeeded
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.detach
import fleet.frontend.layout.getWindowPosition
import fleet.frontend.layout.layout
import fleet.frontend.layout.updatePositionInfo
import fleet.util.openmap.BoundedOpenMap
import fleet.util.singleOrNullOrThrow
import elnovia.ui.components.DragAndDropTransferState
import elnovia.windowManagement.api.Point

internal class WindowDragAndDropDndWindowClosure3x1(
  private val windowEntity: WindowEntity,
  private val tab: TabEntity?,
  private val data: BoundedOpenMap<DragAndDropTransferState, Any?>,
  private val screenRelativePosition: Point,
  private val wasVisible: DndWindowWasVisible,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // The session is only created when the lookup gives null, so calling this again while a
    // session exists changes nothing.
    WindowDnDSession.all().singleOrNullOrThrow() ?: changeScope.new(WindowDnDSession) {
      it[WindowDnDSession.sourceWindowAttr] = windowEntity
      it[WindowDnDSession.windowAttr] = changeScope.createWindow().also { window ->
        if (tab?.exists() == true) {
          tab.dragging = false

          // The old parent comes from the drag data under DndTabParentEntityKey and is handled
          // before the tab is detached. The tab is then added to the active group of the new
          // window's last focused panel.
          changeScope.closeSplitAndHidePanelIfNeeded(data[DndTabParentEntityKey])
          changeScope.detach(tab)

          (window.layout() as FleetWindowLayoutEntity).lastFocusedPanel.active.addTab(changeScope,
                                                                                       tab,
                                                                                       ShowOpts(window = window))
        }
        // The position comes from the drop point, while the screen id and size are copied from the
        // source window's current position.
        changeScope.updatePositionInfo(window, screenRelativePosition, windowEntity.getWindowPosition().screenId,
                                       windowEntity.getWindowPosition().size, false)
        // The panels are only ever hidden here and never shown, so a panel that was visible keeps
        // the new window's own setting.
        if (!wasVisible.leftPanel) {
          (window.layout() as FleetWindowLayoutEntity).leftPanel.visible = false
        }
        if (!wasVisible.rightPanel) {
          (window.layout() as FleetWindowLayoutEntity).rightPanel.visible = false
        }
        if (!wasVisible.bottomPanel) {
          (window.layout() as FleetWindowLayoutEntity).bottomPanel.visible = false
        }
      }
    }
  }
}
