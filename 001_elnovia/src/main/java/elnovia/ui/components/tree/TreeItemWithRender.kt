package elnovia.ui.components.tree

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.components.TreePath

/**
 * A tree node drawn by [render]: [isExpandable] tells whether it has children to open,
 * [forceExpandable] keeps it open from the start, and a node without [hasItem] shows no row of its
 * own, only its children. Arguments after [item] go by name.
 */
fun <T> TreeItem(
  key: Any,
  item: T,
  vararg noClash: Unit,
  isExpandable: Boolean,
  forceExpandable: Boolean = false,
  hasItem: Boolean = true,
  children: ReadScope.() -> List<TreeItem<T>> = { emptyList() },
  render: ElnoviaContext.(treePath: TreePath, treeItemOpts: TreeItemOpts) -> Unit,
): TreeItem<T> = TreeItem(
  key = key,
  item = item,
  expandable = isExpandable || forceExpandable,
  collapsable = !forceExpandable,
  autoExpand = forceExpandable,
  visible = hasItem,
  children = children,
  content = { treePath, treeItemOpts -> render(treePath, treeItemOpts) },
)
