/*
 * Drop handler for a tab group. It reads the dragged tab from the drag data and, in an
 * asynchronous change, moves that tab into this group. The parent the tab came from goes through a
 * split and panel cleanup when it differs from this group.
 */
package fleet.frontend.ui.layout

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
import elnovia.ui.components.DnDRoot
import elnovia.ui.events.HandlerScope

internal class PlaceholdersEmptyTabsDroppableClosure1x3(
  val pluginScope: PluginScope,
  val tabGroup: TabGroupEntity,
) : (HandlerScope, BoundedOpenMap<DnDRoot, Any>) -> Unit {
  override fun invoke(scope: HandlerScope, data: BoundedOpenMap<DnDRoot, Any>) {
    // Null when the drag carries no tab, and then the change does nothing.
    val tab: TabEntity? = data[DraggedTabEntityKey]
    pluginScope.changeAsync {
      val window = tabGroup.window()
      // Only accept the drop into the window that currently has focus
      if (tab != null && window == lastFocusedWindow()) {
        tab.dragging = false
        // A tab dropped back onto its own group skips the cleanup of its source parent.
        if (tabGroup != data[DndTabParentEntityKey]) {
          closeSplitAndHidePanelIfNeeded(data[DndTabParentEntityKey])
        }
        // The tab is shown in the group's own window.
        tabGroup.addTab(changeScope = this, tabToAdd = tab, showOpts = ShowOpts(window = window))
      }
    }
  }
}
