package elnovia.ui.components.tree

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.components.TreePath

/**
 * One tree node. collapsable defaults to expandable, so a node that can open can also close unless
 * told otherwise. children is a ReadScope function rather than a list, and defaults to none;
 * nodeDepth feeds calculateXOffset.
 */
data class TreeItem<out T>(
  val key: Any,
  val item: T,
  val heightKey: Any = Unit,
  val expandable: Boolean,
  val collapsable: Boolean = expandable,
  val autoExpand: Boolean = false,
  val autoSelect: Boolean = false,
  val visible: Boolean = true,
  val calculateXOffset: (density: ClosureContext, nodeDepth: Int) -> Dp = calculateDefaultXOffset,
  val children: ReadScope.() -> List<TreeItem<T>> = { emptyList() },
  val onExpand: (ClosureContext.(ActionContext) -> Unit)? = null,
  val textToMatch: String? = null,
  /** Whether the row can take the cursor and the selection; a row that cannot is passed over by clicks and Up/Down. */
  val selectable: Boolean = true,
  /** A single click on the row opens it when closed and closes it when open, whatever the tree's options say. */
  val toggleOnClick: Boolean = false,
  val content: @Composable ElnoviaContext.(treePath: TreePath, treeItemOpts: TreeItemOpts) -> Unit,
)
