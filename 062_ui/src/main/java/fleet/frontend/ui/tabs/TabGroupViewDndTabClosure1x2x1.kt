/*
 * Handles the start of dragging a tab out of its group. It clears the dropped flag and records
 * where the tab came from in the drag transfer data, then queues an asynchronous change for the
 * tab. The tab's parent entity, that parent's window and the parent's initial tab count are stored
 * under the three Dnd keys.
 */
package fleet.frontend.ui.tabs

import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.tabs
import fleet.frontend.layout.window
import fleet.frontend.ui.layout.window.DndTabParentEntityKey
import fleet.frontend.ui.layout.window.DndTabParentInitialTabsCountKey
import fleet.frontend.ui.layout.window.DndTabWindowEntityKey
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.StateCell
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.events.HandlerScope

internal class TabGroupViewDndTabClosure1x2x1(private val tabsDndState: TabsDndState,
                                              private val tab: TabEntity,
                                              private val pluginScope: PluginScope,
                                              private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>) : (HandlerScope, BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit {
  override fun invoke(dragAndDropTransferable: HandlerScope, data: BoundedOpenMap<DragAndDropTransferState, Any>) {
    logger.trace { "onDragStart detach $tab" }
    // The flag is reset first, so this drag starts as not dropped before the state update and the
    // queued change run.
    tabsDndState.dropped.set(false)
    // A tab with no parent leaves the transfer state untouched, and only the asynchronous change
    // below still runs.
    tab.parent?.let { possibleSplit ->
      localDragAndDropTransferState.update {
        // Only a Dragging state is extended. Any other state, or a null result from copy, becomes
        // Idle. The count is the parent's tabs size when the parent is a TabGroupEntity; a parent
        // of any other type records 0.
        when (it) {
          is DragAndDropTransferState.Dragging -> it.copy(data
                                                            .assoc(DndTabParentEntityKey, possibleSplit)
                                                            .assoc(DndTabWindowEntityKey, possibleSplit.window()!!)
                                                            .assoc(DndTabParentInitialTabsCountKey, possibleSplit.let { it as? TabGroupEntity }?.tabs?.size ?: 0))
                                                  ?: DragAndDropTransferState.Idle
          else -> DragAndDropTransferState.Idle
        }
      }
    }
    // Queued after the state update, so it is issued once the transfer data already holds the
    // parent entries.
    pluginScope.changeAsync(TabGroupViewDndTabClosure1x2x1x3(tab))
  }
}
