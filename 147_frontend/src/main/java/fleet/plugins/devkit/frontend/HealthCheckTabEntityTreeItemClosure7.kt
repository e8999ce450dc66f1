/*
 * Draws the row for a single service in a tree. The label is the service's api string, styled with
 * the tree's matcher and the decoration's main text color. It uses the same decoration and text
 * style as the provider row, but it has no connected or disconnected variant.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.common.topology.ServiceEntity
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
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

internal class HealthCheckTabEntityTreeItemClosure7(private val service: ServiceEntity<*>) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {

  @Composable override fun invoke(
    scope: ElnoviaContext,
    path: TreePath,
    opts: TreeItemOpts,
  ) : Unit {
    // Uses the same color mapping as the provider row: itemCellColors turns the item options into
    // the colors handed to the content lambda.
    val decoration: @Composable ElnoviaContext.(ItemOpts) -> ItemCellColors = { itemCellColors(it) }

    scope.TreeItemDecoration(
      path,
      opts,
      decoration,
      modifier = scope.defaultTreeItemDecorationModifier(),
    ) { _, _, colors ->
      val context = this as ElnoviaContext
      // Service rows always use colors.text, while provider rows switch to the secondary text
      // color when disconnected.
      val buildString = context.buildStringWithMatcher(text = service.api, opts.matcher, textColor = colors.text)

      // Multiline style and paragraph settings let a long api string wrap inside the row.
      context.UiText(
        buildString,
        style = TextStyleKeys.defaultMultiline,
        paragraphStyle = ElnoviaParagraphStyle.multiline,
      )
    }
  }
}
