package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.closeSplitAndHidePanelIfNeeded
import fleet.frontend.ui.layout.window.DndTabParentEntityKey
import fleet.frontend.ui.layout.window.DraggedTabEntityKey
import fleet.kernel.plugins.PluginScope
import fleet.util.AtomicRef
import fleet.util.openmap.BoundedOpenMap
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.DnDRoot
import elnovia.ui.events.HandlerScope

internal class TabGroupViewTabsDndDroppableWrapperClosure2x3(
  private val dropGapIndexState: StateCell<Int?>,
  private val newTabToInsert: StateCell<TabEntity?>,
  private val pluginScope: PluginScope,
  private val dropped: AtomicRef<Boolean>,
  private val tabGroup: TabGroupEntity,
) : (HandlerScope, BoundedOpenMap<DnDRoot, Any>) -> Unit {

  override fun invoke(dndDroppable: HandlerScope, data: BoundedOpenMap<DnDRoot, Any>) {
    val tab = data[DraggedTabEntityKey]
    // The gap index is read before the state is cleared below, so the drop still lands where the
    // gap was shown.
    val insertionIndex = dropGapIndexState.readNonReactive()
    newTabToInsert.update(TabGroupViewTabsDndDroppableWrapperClosure2x3x1)
    dropGapIndexState.update(TabGroupViewTabsDndDroppableWrapperClosure2x3x2)

    logger.trace { "onDrop  $data" }
    pluginScope.changeAsync {
      dropped.set(true)
      // The tab may have been removed while the change was queued, so it is rechecked inside the
      // change.
      if (tab != null && tab.exists()) {
        tab.dragging = false

        // When the tab comes from another group, that source group's split and panel are tidied up
        // after the move: our row moves no tab on drag enter, so only the move empties the source.
        addTab(tab, index = insertionIndex, newGroup = tabGroup)
        val inOldGroup = tabGroup == data[DndTabParentEntityKey]
        if (!inOldGroup) {
          closeSplitAndHidePanelIfNeeded(data[DndTabParentEntityKey])
        }
      }
    }
  }
}
