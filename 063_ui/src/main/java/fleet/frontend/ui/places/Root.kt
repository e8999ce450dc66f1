package fleet.frontend.ui.places

import fleet.common.places.PlaceEntity
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.frontend.places.PlacesTreeNode
import fleet.util.bifurcan.List
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts

/** The root of a places tree: holds its top nodes ([children]; none before anything is built) and is not shown itself. */
class Root(val children: List<PlacesTreeNode> = List()) : PlacesTreeNode {
  override val priority: Long get() = 0L
  override val itemsCount: Int get() = children.sumOf { it.itemsCount }

  override fun toTreeItem(
    itemCellColors: (ElnoviaContext, ItemOpts) -> ItemCellColors,
    itemActionsRenderFn: (ElnoviaContext, node: PlaceEntity, TreePath, TreeItemOpts) -> Unit,
  ): TreeItem<PlacesTreeNode>? = null

  override fun displayed(): Boolean = false

  override fun compareTo(other: PlacesTreeNode): Int = if (other is Root) 0 else -1

  override fun equals(other: Any?): Boolean = other is Root && other.children == children

  override fun hashCode(): Int = children.hashCode()
}
