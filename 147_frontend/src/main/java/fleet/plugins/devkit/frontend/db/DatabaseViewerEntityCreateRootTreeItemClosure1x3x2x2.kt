/*
 * Draws a row's content inside a tree decoration. It receives the row scope, path, options and
 * cell colors, and draws the stored type text on one line in the supplied text color, with search
 * matches marked.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class DatabaseViewerEntityCreateRootTreeItemClosure1x3x2x2(private val typeIdentText: String,
                                                                    private val opts: TreeItemOpts) : @Composable (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit {


  @Composable
  override operator fun invoke(rowScope: RowScope,
                               treePath: TreePath,
                               treeItemOpts: TreeItemOpts,
                               itemCellColors: ItemCellColors) {
    // the row scope is also the rendering context
    val context = rowScope as ElnoviaContext
    context.UiText(
      context.buildStringWithMatcher(typeIdentText, opts.matcher, color = itemCellColors.text),
      style = TextStyleKeys.Default,
      paragraphStyle = ElnoviaParagraphStyle.oneLine
    )
  }

}
