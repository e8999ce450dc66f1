/*
 * Draws one statistics row in the tree. When invoked with a context, a tree path and item options,
 * it builds three things and passes them to TreeItemDecoration: a colour closure, the default
 * decoration modifier, and a text closure. The text is the statistic type's presentation,
 * highlighted against the options' matcher. Each Runtime.enterScope has a matching exitScope on
 * the same context, in nested order, so any added step must keep them balanced.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

/**
 * Its only state is the statistic type, whose presentation becomes the row's text.
 */
internal class DatabaseViewerEntityCreateRootTreeItemClosure1x1x1(
  private val statisticType: DatabaseStatisticsType,
) : Function3<ElnoviaContext, TreePath, TreeItemOpts, Unit> {
  override fun invoke(
    context: ElnoviaContext,
    treePath: TreePath,
    opts: TreeItemOpts,
  ) {
    Runtime.enterScope(context, 136)
      // The closure captures nothing and computes colours in its own scope for whatever ItemOpts
      // TreeItemDecoration passes when it calls it.
      val colors: ElnoviaContext.(ItemOpts) -> ItemCellColors = Runtime.closure(arrayOf<Any?>()) { itemOpts ->
        Runtime.enterScope(this, 132)
          val itemColors = itemCellColors(itemOpts)
        Runtime.exitScope(this)
        itemColors
      }
      Runtime.enterScope(context, 133)
        val itemDecorationModifier = context.defaultTreeItemDecorationModifier()
      Runtime.exitScope(context)
      // The text closure captures the statistic type and the options given to invoke.
      val decorationText: RowScope.(TreePath, TreeItemOpts, ItemCellColors) -> Unit =
        Runtime.closure(arrayOf<Any?>(statisticType, opts)) { _, _, cellColors ->
          val rowContext = this as ElnoviaContext
          Runtime.enterScope(rowContext, 135)
            Runtime.enterScope(rowContext, 134)
              // The highlighting uses the matcher from the captured outer opts, because the path
              // and options handed to the closure are ignored.
              val string = rowContext.buildStringWithMatcher(statisticType.presentation, opts.matcher, textColorDefault = cellColors.text)
            Runtime.exitScope(rowContext)
            rowContext.UiText(string, style = TextStyleKeys.default, paragraphStyle = ElnoviaParagraphStyle.oneLine)
          Runtime.exitScope(rowContext)
        }
      context.TreeItemDecoration(treePath, opts, colors, modifier = itemDecorationModifier, text = decorationText)
    Runtime.exitScope(context)
  }
}
