/*
 * Renders one tree row as multiline text, with the parts of the fixed text that match the tree's
 * filter matcher highlighted in the row's text color.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

/**
 * Because it is itself a composable function of context, path and options, an instance can be
 * handed to a tree as a row renderer.
 */
internal class HealthCheckTabEntityToTreeItemClosure(
  private val text: String,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, path: TreePath, treeItemOpts: TreeItemOpts) {
    // Row colors come from HealthCheckTabEntityToTreeItemClosure1x1 rather than from
    // itemCellColors, which the other row renderers here use.
    context.TreeItemDecoration(
      path = path,
      opts = treeItemOpts,
      colors = HealthCheckTabEntityToTreeItemClosure1x1,
      modifier = context.defaultTreeItemDecorationModifier(),
      content = { _, _, colors ->
        context.UiText(
          text = buildStringWithMatcher(
            text = text,
            matcher = treeItemOpts.matcher,
            textColor = colors.text,
          ),
          textStyle = TextStyleKeys.defaultMultiline,
          style = ElnoviaParagraphStyle.multiline
        )
      },
    )
  }
}
