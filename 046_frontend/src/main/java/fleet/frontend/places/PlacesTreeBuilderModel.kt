package fleet.frontend.places

import androidx.compose.runtime.Composable

import fleet.common.places.PlaceEntity
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.util.bifurcan.List

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts

fun List<PlacesTreeNode>.sorted(): List<PlacesTreeNode> {
  // Higher priority sorts first; nodes with equal priority fall back to their own natural
  // ordering.
  val comparator = compareByDescending<PlacesTreeNode> { it.priority }.then(naturalOrder())
  // The standard sort returns a Kotlin list, which is wrapped back into the bifurcan list type.
  return this@sorted.sortedWith(comparator).let { List.from(it) }
}

private class ChildTreeItems(
  private val children: List<PlacesTreeNode>,
  private val itemCellColors: (ElnoviaContext, ItemOpts) -> ItemCellColors,
  private val itemActionsRenderFn: (ElnoviaContext, node: PlaceEntity, TreePath, TreeItemOpts) -> Unit,
  /** The background of the tree, handed down to the children; null where the tree names none. */
  private val backgroundColor: ULong? = null,
) : (ReadScope) -> kotlin.collections.List<TreeItem<PlacesTreeNode>> {
  /**
   * Children are built lazily on each read; hidden nodes are dropped, and nodes whose toTreeItem
   * returns null are omitted.
   */
  override fun invoke(thisTreeItem: ReadScope): kotlin.collections.List<TreeItem<PlacesTreeNode>> {
    return children
      .filter(PlacesTreeNode::displayed)
      .mapNotNull { treeNode ->
        if (backgroundColor == null) treeNode.toTreeItem(itemCellColors, itemActionsRenderFn)
        else treeNode.toTreeItem(itemCellColors, backgroundColor, itemActionsRenderFn)
      }
  }

}

fun PlacesTreeNode.toTreeItem(
  key: Any,
  children: List<PlacesTreeNode>,
  textToMatch: String? = null,
  visible: Boolean = true,
  itemCellColors: (ElnoviaContext, ItemOpts) -> ItemCellColors,
  itemActionsRenderFn: (ElnoviaContext, node: PlaceEntity, TreePath, TreeItemOpts) -> Unit,
  renderFn: (ElnoviaContext, TreePath, TreeItemOpts) -> Unit,
): TreeItem<PlacesTreeNode> {
  // Every node built here is a branch that starts expanded, even when it has no displayed
  // children.
  return TreeItem(
    key = key,
    item = this,
    expandable = true,
    autoExpand = true,
    visible = visible,
    children = ChildTreeItems(children, itemCellColors, itemActionsRenderFn),
    textToMatch = textToMatch,
    content = { treePath, treeItemOpts -> renderFn(this, treePath, treeItemOpts) }
  )
}

/**
 * The item of a group node of a tree drawn on [backgroundColor]: [data] tells the node from its siblings, [sortingKey]
 * is the text of its row (speed search matches it), [renderFn] draws the row. As above, the node starts expanded and
 * its [children] are built as the tree reads them, each handed the same colors, background and actions.
 */
fun PlacesTreeNode.toTreeItem(
  data: Any,
  children: List<PlacesTreeNode>,
  sortingKey: String,
  itemCellColors: (ElnoviaContext, ItemOpts) -> ItemCellColors,
  backgroundColor: ULong,
  itemActionsRenderFn: (ElnoviaContext, node: PlaceEntity, TreePath, TreeItemOpts) -> Unit,
  renderFn: @Composable ElnoviaContext.(TreePath, TreeItemOpts) -> Unit,
): TreeItem<PlacesTreeNode> = TreeItem(
  key = data,
  item = this,
  expandable = true,
  autoExpand = true,
  children = ChildTreeItems(children, itemCellColors, itemActionsRenderFn, backgroundColor),
  textToMatch = sortingKey,
  content = renderFn,
)

val BaseGroupingRuleType: GroupingRuleType = GroupingRuleType(name = "base")
val PresentableGroupingRuleType: GroupingRuleType = GroupingRuleType(name = "presentable")

fun baseGroupingRules(): kotlin.collections.List<GroupingRule<out Any?>> = fleet.frontend.places.getGroupingRules(BaseGroupingRuleType)
/**
 * Only rules of the presentable type that are PresentableGroupingRule instances are kept; any
 * others under that type are silently dropped.
 */
fun presentableGroupingRules(): kotlin.collections.List<PresentableGroupingRule<out Any?>> =
  fleet.frontend.places.getGroupingRules(PresentableGroupingRuleType).filterIsInstance<PresentableGroupingRule<out Any?>>()
