/*
 * Handles a tab dropped onto an empty tab group. It reads the dragged tab from the transfer data.
 * Inside an asynchronous change on the plugin scope, it clears the tab's dragging flag. It closes
 * the source split or panel if the tab came from another group. It then adds the tab to this group
 * in the group's own window.
 */
package fleet.frontend.ui.layout

import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.closeSplitAndHidePanelIfNeeded
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.window
import fleet.frontend.ui.layout.window.DndTabParentEntityKey
import fleet.frontend.ui.layout.window.DraggedTabEntityKey
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap

import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.events.HandlerScope

internal class PlaceholdersEmptyTabsDroppableClosure1x3(private val pluginScope: PluginScope, private val tabGroup: TabGroupEntity) : (HandlerScope, BoundedOpenMap<DragAndDropTransferState, Any?>) -> Unit {
    override fun invoke(dropTarget: HandlerScope, data: BoundedOpenMap<DragAndDropTransferState, Any?>) {
        // A missing entry yields null, which turns the whole drop into a no-op below.
        val tab: TabEntity? = data[DraggedTabEntityKey] as TabEntity?

        pluginScope.changeAsync {
            val window = tabGroup.window()
            // Only the last focused window accepts the dropped tab
            if (tab != null && window == lastFocusedWindow()) {

                tab.isDragging = false
                // Dropping back into the same group skips the source cleanup, because the source
                // parent is this group.
                if (tabGroup != data[DndTabParentEntityKey]) {
                    closeSplitAndHidePanelIfNeeded(this, data[DndTabParentEntityKey] as LayoutEntity)
                }
                tabGroup.addTab(
                    changeScope = this,
                    tab = tab,
                    opts = ShowOpts(
                        requestedWindow = window
                    )
                )
            }
        }
    }
}
