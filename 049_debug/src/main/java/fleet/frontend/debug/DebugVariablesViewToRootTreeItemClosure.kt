/*
 * Builds the root rows of the debug variables tree for one stack frame within a read scope. The
 * frame's watches come first, ordered by their order value and built with the editing state, view,
 * session and active frame. Plain variables follow.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.variables
import fleet.common.debug.watches
import fleet.frontend.navigation.ViewEntity
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal class DebugVariablesViewToRootTreeItemClosure(
  private val stackFrame: DebugStackFrameEntity,
  private val editingState: BoundDebugWatchEntity?,
  private val toolEntity: ViewEntity<*>,
  private val debugSession: DebugSessionEntity,
  private val activeFrame: DebugStackFrameEntity,
) : (ReadScope) -> List<TreeItem<Any>> {
  override fun invoke(readScope: ReadScope): List<TreeItem<Any>> {
    // sortedBy is stable, so watches with equal order values keep the frame's own order.
    val watchItems = stackFrame.watches
      .sortedBy { it.debugWatchEntity.order}
      .map { toTreeItem(it, editingState, toolEntity, debugSession, activeFrame) }
    // A variable referenced by any bound watch is dropped here, so it appears only once, through
    // its watch row.
    val variableItems = stackFrame.variables
      .filter { variable ->
        // only variables that are not bound to a watch
        entityOnNonUniqueAttribute(BoundDebugWatchEntity.variableAttr, variable) == null
      }
      .map { variableEntity -> variableEntity.toTreeItem() }
    // With no watches and no unbound variables the result is an empty list.
    return watchItems + variableItems
  }
}
