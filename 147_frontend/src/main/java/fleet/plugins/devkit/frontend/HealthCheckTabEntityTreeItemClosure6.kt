/*
 * Draws a legacy service provider's row in a tree. The item decoration supplies the cell colors.
 * The label is the provider's presentable name, shown in the main text color while connected.
 * Otherwise it gets a "(disconnected)" suffix in the secondary text color.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.common.topology.LegacyServiceProviderEntity
import fleet.common.topology.connected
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

internal class HealthCheckTabEntityTreeItemClosure6(
  private val provider: LegacyServiceProviderEntity,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {

  @Composable override fun invoke(
    scope: ElnoviaContext,
    path: TreePath,
    opts: TreeItemOpts,
  ) {
    // Maps the item options to cell colors through itemCellColors, and the content lambda receives
    // the result as colors.
    val decoration: @Composable ElnoviaContext.(ItemOpts) -> ItemCellColors = { itemCellColors(it) }
    scope.TreeItemDecoration(
      path,
      opts,
      decoration,
      modifier = scope.defaultTreeItemDecorationModifier(),
    ) { _, _, colors ->
      val (text, color) = if (provider.connected) {
        // A connected provider keeps its plain name in the main text color. For example, a
        // provider named X renders as "X (disconnected)" in the secondary color once it is no
        // longer connected.
        provider.presentableName to colors.text
      }
      else {
        "${provider.presentableName} (disconnected)" to colors.secondaryText
      }

      // The content lambda's receiver is cast to ElnoviaContext so the text helpers can be called on
      // it.
      val context = this as ElnoviaContext
      // Passes the tree's matcher from opts, along with the label and the chosen color, so the
      // styled string reflects the current match state.
      val buildString = context.buildStringWithMatcher(text = text, opts.matcher, textColor = color)

      context.UiText(
        buildString,
        style = TextStyleKeys.defaultMultiline,
        paragraphStyle = ElnoviaParagraphStyle.multiline,
      )
    }
  }
}
