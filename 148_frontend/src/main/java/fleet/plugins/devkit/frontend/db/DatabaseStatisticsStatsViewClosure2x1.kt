/*
 * Renders the statistics panel for one statistics type inside a column. The top row holds either a
 * reload button or a spinner, followed by the type's label and the total size. Once statistics are
 * loaded, a three-column table follows with one row per entity type. A null value in statsState
 * means the statistics are not loaded yet. The reload button writes null back and increments tick,
 * so the spinner shows until statsState holds a list again.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.IconKeys
import fleet.util.formatFileSize

import elnovia.StateCell
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.withModifier

internal class DatabaseStatisticsStatsViewClosure2x1(
  private val statsState: StateCell<List<EntityStats>?>,
  private val tick: StateCell<Int>,
  private val statisticsType: DatabaseStatisticsType,
  private val treeModel: TreeModel<DatabaseViewTreeItem>,
) : (ColumnScope) -> Unit {

  override fun invoke(column: ColumnScope) {
    with(column) {
      // The state is read once so that the header and the table both render from the same
      // snapshot.
      val stats = read(statsState)
      Row(verticalAlignment = Alignment.CenterVertically) {
        if (stats != null) {
          GhostButton(IconKeys.reload) {
            // Clearing the state to null makes the next read show the spinner and hide the table.
            statsState.update { null }
            tick.update { it + 1 }
          }
        }
        else {
          withModifier(Modifier.padding(horizontal = 2.dp)) {
            Spinner()
          }
        }
        Spacer(Modifier.width(8.dp))
        // While stats is null, orEmpty makes the sum zero, so the header shows a zero size. For
        // example, entries sized 1000 and 24 sum to 1024 before formatting.
        UiText(text = "${statisticsType.presentation} ${formatFileSize(stats.orEmpty().sumOf { it.size }.toLong())}", style = TextStyleKeys.header2)
      }
      Spacer(Modifier.height(8.dp))
      if (stats != null) {
        // Each row holds the entity-type item, the count and a preformatted size, in the same
        // order as the three column keys.
        val tableModelCell = rememberCell {
          TableModel(
            columnKeys = listOf("Entity Type", "Count", "Size"),
            rows = stats.map { leftColumnValue ->
              listOf(DatabaseViewTreeItem.EntityType(leftColumnValue.typeEid, leftColumnValue.type),
                     leftColumnValue.count,
                     fleet.util.formatFileSize(leftColumnValue.size))
            }
          )
        }
        CellConsumer(tableModelCell) {
          // Entity-type cells become links that use treeModel; count and size cells are shown as
          // plain text through toString.
          table(it,
                headerRenderFn = {
                  UiText(text = it, style = TextStyleKeys.header3)
                }) { item ->
            when (item) {
              is DatabaseViewTreeItem.EntityType -> databaseLink(item, treeModel)
              else -> UiText(item.toString())
            }
          }
        }
      }
    }
  }
}
