/*
 * Handles a drop on a tab group's strip. It takes the dragged tab from the transfer state and
 * reads the current gap index. It then clears both preview cells, logs the state, and passes the
 * captured values and the shared dropped flag to an asynchronous change on the plugin scope.
 */
package fleet.frontend.ui.tabs

import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.ui.layout.window.DraggedTabEntityKey
import fleet.kernel.plugins.PluginScope
import fleet.util.AtomicRef
import fleet.util.openmap.BoundedOpenMap
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.events.HandlerScope

// Clears the drop preview state and applies the dropped tab asynchronously.
internal class TabGroupViewTabsDndDroppableWrapperClosure2x3(
  private val dropGapIndexState: StateCell<Int?>,
  private val newTabToInsert: StateCell<TabEntity?>,
  private val pluginScope: PluginScope,
  private val dropped: AtomicRef<Boolean>,
  private val tabGroup: TabGroupEntity
) : (HandlerScope, BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit {

  override fun invoke(nc: HandlerScope, state: BoundedOpenMap<DragAndDropTransferState, Any>) {
    val tabInTransfer = state[DraggedTabEntityKey]
    // Read before the reset below, so the gap index the user dropped on is kept for the
    // asynchronous change.
    val tabGapIndex = dropGapIndexState.readNonReactive()
    newTabToInsert.update(TabGroupViewTabsDndDroppableWrapperClosure2x3x1)
    dropGapIndexState.update(TabGroupViewTabsDndDroppableWrapperClosure2x3x2)
    logger.trace { "onDrop  $state" }
    // The change gets only values captured above, not the cells, which have already been cleared
    // by this point.
    pluginScope.changeAsync(TabGroupViewTabsDndDroppableWrapperClosure2x3x4(dropped, tabInTransfer, tabGroup, state, tabGapIndex))
  }
}
