/*
 * Renders a tree row for a client connection as a multiline label with matcher highlighting,
 * coloring it by the connection's state. TreeItemDecoration supplies the cell colors from
 * itemCellColors. The content lambda then picks between the normal and secondary text color each
 * time it is composed, and passes that color to buildStringWithMatcher.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.common.topology.ClientConnectionEntity
import fleet.common.topology.isActive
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

internal class HealthCheckTabEntityTreeItemClosure(
  private val label: String,
  private val connection: ClientConnectionEntity,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  /**
   * The connection entity is not copied into the label. isActive is only queried inside the
   * content lambda, so the color tracks the entity's value when the row content is composed.
   */
  @Composable override fun invoke(context: ElnoviaContext, path: TreePath, treeItemOpts: TreeItemOpts) {
    context.TreeItemDecoration(
      path = path,
      opts = treeItemOpts,
      colors = { itemCellColors(it) },
      modifier = context.defaultTreeItemDecorationModifier(),
      content = { _, _, colors ->
        // inactive connections are rendered with the secondary text color
        val textColor = if (connection.isActive()) colors.text else colors.secondaryText
        context.UiText(
          text = buildStringWithMatcher(text = label, matcher = treeItemOpts.matcher, textColor = textColor),
          textStyle = TextStyleKeys.defaultMultiline,
          style = ElnoviaParagraphStyle.multiline
        )
      }
    )

  }

}
