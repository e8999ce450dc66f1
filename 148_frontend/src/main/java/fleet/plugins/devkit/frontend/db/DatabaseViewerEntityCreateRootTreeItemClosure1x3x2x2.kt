/*
 * Renders a tree row's text: the captured typeIdentText, highlighted against the matcher of the
 * opts given at construction and drawn in the default one-line style. The treePath and
 * treeItemOpts arguments are ignored, so the call's own options never affect highlighting. The
 * inner scope covers only building the string, while the outer scope also covers the UiText call.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class DatabaseViewerEntityCreateRootTreeItemClosure1x3x2x2(
  private val typeIdentText: String,
  private val opts: TreeItemOpts,
) : Function4<RowScope, TreePath, TreeItemOpts, ItemCellColors, Unit> {
  override fun invoke(
    rowScope: RowScope,
    treePath: TreePath,
    treeItemOpts: TreeItemOpts,
    itemCellColors: ItemCellColors,
  ) {
    // The cast relies on the RowScope passed in also being a ElnoviaContext; if it is not, it throws
    // ClassCastException.
    val context = rowScope as ElnoviaContext
    Runtime.enterScope(context, 145)
      Runtime.enterScope(context, 144)
        // The cell's text colour is passed as the default colour for the built string.
        val string = context.buildStringWithMatcher(typeIdentText, opts.matcher, textColorDefault = itemCellColors.text)
      Runtime.exitScope(context)
      context.UiText(string, style = TextStyleKeys.default, paragraphStyle = ElnoviaParagraphStyle.oneLine)
    Runtime.exitScope(context)
  }
}
