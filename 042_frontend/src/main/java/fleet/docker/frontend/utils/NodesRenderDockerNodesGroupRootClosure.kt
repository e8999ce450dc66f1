/*
 * Builds a group's root tree items: the entities are sorted ascending by sortKey, and each is
 * wrapped as a tree item sharing one state cell.
 */
package fleet.docker.frontend.utils

import com.jetbrains.rhizomedb.Entity
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.components.TreeState
import elnovia.ui.components.tree.TreeItem

internal class NodesRenderDockerNodesGroupRootClosure<T : Entity, R : Comparable<R>>(private val entities: () -> Iterable<T>, private val sortKey: (T) -> R?, private val toTreeItem: (T, StateCell<TreeState>) -> TreeItem<Any>, private val state: StateCell<TreeState>) : (ReadScope) -> List<TreeItem<Any>> {
  override fun invoke(readScope: ReadScope): List<TreeItem<Any>> {
    // sortedBy keeps equal keys in their input order and places null keys first.
    return entities().sortedBy { sortKey(it) }.map { toTreeItem(it, state) }
  }
}
