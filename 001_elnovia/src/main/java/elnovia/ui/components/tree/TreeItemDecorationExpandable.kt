package elnovia.ui.components.tree

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath

/**
 * [TreeItemDecoration] of a row that may be [expandable] (a folder of a file tree): such a row starts with the chevron
 * that shows whether it is open, the other rows with the same space left blank so that their names line up; then
 * [content] is laid out in the row, painted in the [colors] of the row's state.
 */
@Composable
fun ElnoviaContext.TreeItemDecoration(
  path: TreePath,
  opts: TreeItemOpts,
  colors: @Composable ElnoviaContext.(ItemOpts) -> ItemCellColors,
  expandable: Boolean,
  modifier: Modifier,
  content: @Composable RowScope.(TreePath, TreeItemOpts, ItemCellColors) -> Unit,
) {
  TreeItemDecoration(path, opts, colors, modifier) { itemPath, itemOpts, cellColors ->
    Box(Modifier.size(16.dp)) {
      if (expandable) TreeChevron(itemPath, itemOpts.isExpanded)
    }
    content(itemPath, itemOpts, cellColors)
  }
}
