/*
 * Builds the child tree items for a bound watch from its children sync state: fetched children
 * become tree items, a failed fetch becomes an error item, and any other state yields nothing.
 */
package fleet.frontend.debug

import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.children
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal class DebugVariablesViewToTreeItemClosure(private val watch: BoundDebugWatchEntity) : (ReadScope) -> List<TreeItem<Any>> {
  override fun invoke(treeScope: ReadScope): List<TreeItem<Any>> {
    val variable = watch.variable
    val children = variable?.let { it.children } ?: emptyList()
    // A watch with no variable yields an empty list even in the Fetched state.
    return when (val s = watch.childrenSyncState) {
      ChildrenSyncState.Fetched -> children.map { it.toTreeItem() }
      is ChildrenSyncState.FetchFailed -> listOfNotNull(uiTextItem(s.error))
      else -> emptyList()
    }
  }
}
