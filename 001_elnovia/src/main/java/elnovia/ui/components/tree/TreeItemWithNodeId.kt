package elnovia.ui.components.tree

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.components.TreePath

/**
 * A tree node given as its key and node: [hasChildren] tells whether it can be expanded, and
 * [initiallyExpanded] opens it when first shown. Arguments after [heightKey] go by name.
 */
fun <T> TreeItem(
  key: Any,
  nodeId: T,
  heightKey: Any = Unit,
  vararg noClash: Unit,
  hasChildren: Boolean,
  initiallyExpanded: Boolean = false,
  visible: Boolean = true,
  children: ReadScope.() -> List<TreeItem<T>> = { emptyList() },
  textToMatch: String? = null,
  content: @Composable ElnoviaContext.(treePath: TreePath, treeItemOpts: TreeItemOpts) -> Unit,
): TreeItem<T> = TreeItem(
  key = key,
  item = nodeId,
  heightKey = heightKey,
  expandable = hasChildren,
  autoExpand = initiallyExpanded,
  visible = visible,
  children = children,
  textToMatch = textToMatch,
  content = content,
)
