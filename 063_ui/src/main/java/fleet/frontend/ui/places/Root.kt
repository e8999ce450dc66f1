package fleet.frontend.ui.places

import fleet.common.places.PlaceEntity
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.frontend.places.PlacesTreeNode
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts

/** The root of a places tree before anything is built: holds no items and is not shown. */
class Root : PlacesTreeNode {
  override val priority: Long get() = 0L
  override val itemsCount: Int get() = 0

  override fun toTreeItem(
    itemCellColors: (ElnoviaContext, ItemOpts) -> ItemCellColors,
    itemActionsRenderFn: (ElnoviaContext, node: PlaceEntity, TreePath, TreeItemOpts) -> Unit,
  ): TreeItem<PlacesTreeNode>? = null

  override fun displayed(): Boolean = false

  override fun compareTo(other: PlacesTreeNode): Int = if (other is Root) 0 else -1

  override fun equals(other: Any?): Boolean = other is Root

  override fun hashCode(): Int = Root::class.hashCode()
}
