/*
 * Builds the tree's root items on each read: one item per stack in the session, converted with
 * toTreeItem in order.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.stacks
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal class DebugThreadsViewToRootTreeItemClosure(
  private val sessionEntity: DebugSessionEntity,
) : (ReadScope) -> List<TreeItem<Any>> {
  override fun invoke(readScope: ReadScope): List<TreeItem<Any>> =
    sessionEntity.stacks.map { stack -> stack.toTreeItem() }
}
