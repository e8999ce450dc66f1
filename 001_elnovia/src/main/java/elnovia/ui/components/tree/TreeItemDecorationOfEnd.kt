package elnovia.ui.components.tree

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath

/**
 * [TreeItemDecoration] with [endDecoration] drawn at the end of the row, after [content] (an overlay icon such as
 * the version-control status of a file). Arguments after [colors] go by name ([noClash] is never passed).
 */
@Composable
fun ElnoviaContext.TreeItemDecoration(
  path: TreePath,
  opts: TreeItemOpts,
  colors: @Composable ElnoviaContext.(ItemOpts) -> ItemCellColors,
  vararg noClash: Unit,
  modifier: Modifier = defaultTreeItemDecorationModifier(),
  endDecoration: @Composable ElnoviaContext.() -> Unit,
  content: @Composable RowScope.(TreePath, TreeItemOpts, ItemCellColors) -> Unit,
) {
  val context = this
  TreeItemDecoration(path, opts, colors, modifier) { itemPath, itemOpts, cellColors ->
    content(itemPath, itemOpts, cellColors)
    context.endDecoration()
  }
}
