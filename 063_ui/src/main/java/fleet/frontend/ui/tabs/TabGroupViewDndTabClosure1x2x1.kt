/*
 * Runs when a tab drag starts. It clears the shared dropped flag, then adds the tab's parent to
 * the drag data. If that parent is a tab group, it also adds the group's tab count, and otherwise
 * a count of 0. Finally it marks the tab as dragging in an async change.
 */
package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.tabs
import fleet.frontend.ui.layout.window.DndTabParentEntityKey
import fleet.frontend.ui.layout.window.DndTabParentInitialTabsCountKey
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.StateCell
import elnovia.ui.components.DnDRoot
import elnovia.ui.events.HandlerScope

internal class TabGroupViewDndTabClosure1x2x1(
  private val tabsDndState: TabsDndState,
  private val tab: TabEntity,
  private val pluginScope: PluginScope,
  private val dndRootState: StateCell<DnDRoot>
) : (HandlerScope, BoundedOpenMap<DnDRoot, Any>) -> Unit {
  override fun invoke(handlerScope: HandlerScope, data: BoundedOpenMap<DnDRoot, Any>) {
    logger.trace { "onDragStart detach $tab" }
    // Start each drag as not yet dropped.
    tabsDndState.dropped.set(false)
    when (val possibleSplit = tab.parent) {
      // A tab without a parent leaves the drag data unchanged.
      null -> {}
      else -> dndRootState.update { prevState ->
        (prevState as? DnDRoot.Drag)?.copy(
          data = data.assoc(DndTabParentEntityKey, possibleSplit)
            .assoc(DndTabParentInitialTabsCountKey,
                   (possibleSplit as? TabGroupEntity)?.tabs?.size ?: 0)
        ) ?: DnDRoot.Idle
      }
    }
    pluginScope.changeAsync {
      // The tab may be deleted before this change runs.
      if (tab.exists()) {
        tab.dragging = true
      }
    }
  }
}
