/*
 * Fills a box with a tree item's inner cell by forwarding the captured item options, modifier,
 * chevron flag, path, colours and content lambda to innerCell.
 */
package elnovia.ui.components.tree

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.ItemCellColors
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath

internal class TreeViewTreeItemDecorationClosure1x2x2(
  val opts: TreeItemOpts, 
  val modifier: Modifier, 
  val showChevron: Boolean, 
  val treePath: TreePath, 
  val colors: ItemCellColors, 
  val content: (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> (Unit)
  ) : @Composable (BoxScope) -> (Unit) {
  
  /**
   * The box is cast to ElnoviaContext, so any other BoxScope throws; nothing here reads or changes
   * the captured values, which pass through unchanged.
   */
  @Composable
  override operator fun invoke(
    box: BoxScope, 
  ) {
    (box as ElnoviaContext).innerCell(  
      opts = opts,
      modifier = modifier,
      showChevron = showChevron,
      treePath = treePath,
      colors = colors,
      content = content,
    )
  }
}
