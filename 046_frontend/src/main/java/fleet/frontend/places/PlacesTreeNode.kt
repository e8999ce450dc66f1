package fleet.frontend.places

import fleet.common.places.PlaceEntity
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.navigation.NavigationParameters

import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts

/**
 * Ordering is combined with priority by sorted(), so compareTo only decides ties within one
 * priority.
 */
interface PlacesTreeNode : Comparable<PlacesTreeNode> {
  val priority: Long
  val itemsCount: Int

  /**
   * Returning null excludes this node from its parent's rendered children.
   */
  fun toTreeItem(
    itemCellColors: (ElnoviaContext, ItemOpts) -> ItemCellColors,
    itemActionsRenderFn: (ElnoviaContext, node: PlaceEntity, TreePath, TreeItemOpts) -> Unit,
  ): TreeItem<PlacesTreeNode>?

  fun navigate(
    actionContext: ActionContext,
    tabGroup: TabGroupEntity?,
    sourceLayoutEntity: LayoutEntity?,
    preview: Boolean,
    close: Boolean,
  ) {
  }

  fun navigationParameters(): NavigationParameters? = null

  fun displayed(): Boolean
}
