/*
 * Renders the statistics table from a table model state, drawing headers as header3 text.
 * EntityType cells are drawn as database links through the shared tree model, and other cells are
 * drawn as plain text.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable

import androidx.compose.runtime.State
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal class DatabaseStatisticsStatsViewClosure2x1x2(
  private val treeModel: TreeModel<DatabaseViewTreeItem>
) : @Composable (ElnoviaContext, State<TableModel<String, Any>>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, tableModel: State<TableModel<String, Any>>) {
    // Cells are dispatched on their runtime type, so the row lists built for the model may mix
    // item kinds freely.
    context.table(
      tableModel,
      { header -> UiText(header, style = TextStyleKeys.header3) },
      { item ->
        when (item) {
          is DatabaseViewTreeItem.EntityType -> databaseLink(item, treeModel)
          else -> UiText(item.toString())
        }
      })
  }
}
