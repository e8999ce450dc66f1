@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia.ui.components.tree

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.components.TreePath

/**
 * A tree row of [data] shown as [name]; arguments go by name. A row without [data] is the root of a forest of rows:
 * it is not drawn nor selectable, and its [children] stand at the top of the tree. The row opens and closes when
 * [isToggleable]; [xOffsetUnits] gives its indent at each depth, and [quickActions] draws the row. A row that
 * [isSearchable] matches the speed search by its name. [isLeaf] and [indentLeaf] tell how the row draws itself: the
 * row's content reads the leaf indentation of the tree from its TreeItemOpts.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun <T : Any> TreeItem(
  vararg noClash: Unit,
  name: String,
  data: T?,
  isLeaf: Boolean,
  isToggleable: Boolean,
  indentLeaf: Boolean = false,
  isSearchable: Boolean = true,
  xOffsetUnits: (ClosureContext, Int) -> Dp = calculateDefaultXOffset,
  children: ReadScope.() -> List<TreeItem<T>> = { emptyList() },
  quickActions: @Composable ElnoviaContext.(TreePath, TreeItemOpts) -> Unit,
): TreeItem<T> = TreeItem(
  key = data ?: name,
  item = data as T,
  expandable = isToggleable,
  visible = data != null,
  calculateXOffset = xOffsetUnits,
  children = children,
  textToMatch = if (isSearchable) name else null,
  selectable = data != null,
  content = quickActions,
)

/** The expand/collapse mark of a row, in a row's content: centred on the row's height. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.TreeChevron(treePath: TreePath, isExpanded: Boolean) {
  BasicText(if (isExpanded) "\u25BE" else "\u25B8", Modifier.align(Alignment.CenterVertically))
}

/** [treeView] in a column's content: drawn in the column's view context where it is one, in the root context otherwise. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T> ColumnScope.treeView(model: TreeModel<T>) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).treeView(model)
}
