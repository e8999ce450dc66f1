package fleet.docker.frontend.utils

import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.model.components.select
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.events.HandlerScope

// Selects the first selected item as a child of the group root in the tree state.
class NodesRenderDockerNodesGroupTreeModelClosure(
  private val state: StateCell<TreeState>,
  private val root: TreeItem<Any>,
) : (HandlerScope, List<TreeItem<Any>>) -> Unit {
  override fun invoke(treeModel: HandlerScope, selected: List<TreeItem<Any>>) {
    // Only the first item is used, so an empty list throws. The path nests that item's key under
    // the group root's key, which ends the chain with null.
    state.update { it.select(TreePath(selected.first().key, TreePath(root.key, null))) }
  }
}
