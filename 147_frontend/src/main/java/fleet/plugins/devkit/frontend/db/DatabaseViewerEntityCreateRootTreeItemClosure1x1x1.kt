/*
 * Draws one tree row for a statistic type: the row is wrapped in the tree's standard decoration
 * with its default modifier, and the decoration's body shows the type's presentation text on a
 * single line. Parts matched by the tree's search matcher are marked, and the rest uses the text
 * color that the decoration hands in.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

internal class DatabaseViewerEntityCreateRootTreeItemClosure1x1x1(private val statisticType: DatabaseStatisticsType) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(markerScope: ElnoviaContext, treePath: TreePath, opts: TreeItemOpts) {
    // The colors lambda turns the row's options into cell colors. The decoration passes those
    // colors to the content lambda as its third argument, so the label's color follows them.
    markerScope.TreeItemDecoration(
      treePath,
      opts,
      { itemCellColors(it) },
      modifier = markerScope.defaultTreeItemDecorationModifier()
    ) { _, _, colors ->
      // the row scope is also the rendering context
      val context = this as ElnoviaContext
      context.UiText(
        context.buildStringWithMatcher(statisticType.presentation, opts.matcher, color = colors.text),
        style = TextStyleKeys.Default,
        paragraphStyle = ElnoviaParagraphStyle.oneLine
      )
    }
  }
}
