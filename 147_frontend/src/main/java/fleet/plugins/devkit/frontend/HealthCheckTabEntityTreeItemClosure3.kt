/*
 * Renders a tree row showing a fixed label as multiline text. The parts that match the tree's
 * filter matcher are highlighted, and the cell colors come from itemCellColors for the row.
 */
package fleet.plugins.devkit.frontend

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

internal class HealthCheckTabEntityTreeItemClosure3(
  private val label: String
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  /**
   * Unlike the connection row, the color here never depends on entity state. The text always uses
   * colors.text from the cell colors that TreeItemDecoration passes in.
   */
  @Composable override fun invoke(context: ElnoviaContext, path: TreePath, treeItemOpts: TreeItemOpts) {
    context.TreeItemDecoration(
      path = path,
      opts = treeItemOpts,
      colors = { itemCellColors(it) },
      modifier = context.defaultTreeItemDecorationModifier(),
      content = { _, _, colors ->
        context.UiText(
          text = buildStringWithMatcher(
            text = label,
            matcher = treeItemOpts.matcher,
            textColor = colors.text,
          ),
          textStyle = TextStyleKeys.defaultMultiline,
          style = ElnoviaParagraphStyle.multiline
        )
      }
    )
  }

}
