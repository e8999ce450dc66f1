package elnovia.ui.components.tree

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemCellColors
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath

/**
 * The row of one tree item: indented by its depth, then the chevron box (empty when [showChevron]
 * is false), then [content] in the item's colors.
 */
@Composable
internal fun ElnoviaContext.innerCell(
  opts: TreeItemOpts,
  modifier: Modifier,
  showChevron: Boolean,
  treePath: TreePath,
  colors: ItemCellColors,
  content: RowScope.(TreePath, TreeItemOpts, ItemCellColors) -> Unit,
) {
  val xOffset = opts.calculateXOffset(this, opts.nodeDepth)
  Row(
    Modifier.fillMaxWidth().background(colors.background).then(modifier).padding(start = xOffset),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    if (showChevron || opts.indentLeaf) {
      Box(Modifier.width(16.dp), contentAlignment = Alignment.Center, content = TreeViewInnerCellClosure1x2(showChevron, treePath, opts))
    }
    content(treePath, opts, colors)
  }
}
