package elnovia.ui.components.tree

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.components.TreePath

/**
 * A tree node holding [userData]: a node given [children] opens unless told it [isLeaf], and
 * [isCollapsible] tells whether it may close again. [presentation] (or [label]) is the text that
 * speed search matches. It is drawn by [content], which is [render] when only that is given.
 * Arguments after [userData] go by name.
 */
fun <T> TreeItem(
  key: Any,
  userData: T,
  vararg noClash: Unit,
  isCollapsible: Boolean = true,
  children: (ReadScope.() -> List<TreeItem<T>>)? = null,
  isLeaf: Boolean = children == null,
  presentation: String? = null,
  label: String? = presentation,
  render: (@Composable ElnoviaContext.(treePath: TreePath, treeItemOpts: TreeItemOpts) -> Unit)? = null,
  content: @Composable ElnoviaContext.(treePath: TreePath, treeItemOpts: TreeItemOpts) -> Unit = render ?: { _, _ -> },
): TreeItem<T> = TreeItem(
  key = key,
  item = userData,
  expandable = !isLeaf,
  collapsable = !isLeaf && isCollapsible,
  children = children ?: { emptyList() },
  textToMatch = label,
  content = content,
)
