package fleet.frontend.places

import androidx.compose.ui.graphics.Color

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
   * Returning null excludes this node from its parent's rendered children. A tree that names no background builds
   * its nodes here; a node that overrides only the form with the background gets [Color.Unspecified] (no background
   * known). Each node overrides one of the two forms.
   */
  fun toTreeItem(
    itemCellColors: (ElnoviaContext, ItemOpts) -> ItemCellColors,
    itemActionsRenderFn: (ElnoviaContext, node: PlaceEntity, TreePath, TreeItemOpts) -> Unit,
  ): TreeItem<PlacesTreeNode>? = toTreeItem(itemCellColors, Color.Unspecified.value, itemActionsRenderFn)

  /**
   * [toTreeItem] for a tree drawn on [backgroundColor] (the packed value of its [Color]), which the node hands down to
   * its children, so that what is painted over a row (a place's actions) can blend with the tree. A node that does
   * not use the background builds the same item as the form without it.
   */
  fun toTreeItem(
    itemCellColors: (ElnoviaContext, ItemOpts) -> ItemCellColors,
    backgroundColor: ULong,
    itemActionsRenderFn: (ElnoviaContext, node: PlaceEntity, TreePath, TreeItemOpts) -> Unit,
  ): TreeItem<PlacesTreeNode>? = toTreeItem(itemCellColors, itemActionsRenderFn)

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
