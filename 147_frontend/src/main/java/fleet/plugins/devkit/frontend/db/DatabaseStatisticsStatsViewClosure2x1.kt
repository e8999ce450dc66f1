/*
 * Lays out a statistics view inside a column: it reads the current stats list from statsState,
 * draws a vertically centred row from the stats, both state cells and the statistics type, then
 * adds an 8 dp gap. Only when stats are present does it remember a table-model cell built from
 * them and pass that cell, with the tree model, to a cell consumer.
 */
package fleet.plugins.devkit.frontend.db

import elnovia.ElnoviaContext
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell

import elnovia.StateCell
import elnovia.ui.components.tree.TreeModel

internal class DatabaseStatisticsStatsViewClosure2x1(
  private val statsState: StateCell<List<EntityStats>?>,
  private val tick: StateCell<Int>,
  private val statisticsType: DatabaseStatisticsType,
  private val treeModel: TreeModel<DatabaseViewTreeItem>) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(column: ColumnScope) {
        // The column scope must also be an ElnoviaContext, or this cast throws; the value read
        // here is reused below, so the row and table get the same snapshot.
        val stats = (column as ElnoviaContext).read(statsState)
        Row(verticalAlignment = Alignment.CenterVertically,
            content = DatabaseStatisticsStatsViewClosure2x1x1(stats, statsState, tick, statisticsType))
        Spacer(Modifier.height(8.dp))
        // A null list shows only the row and spacer, with no table cell remembered.
        if (stats != null) {
            val tableModelCell = (column as ElnoviaContext).rememberCell(DatabaseStatisticsStatsViewTableModelCellClosure2x1x1(stats))
            (column as ElnoviaContext).CellConsumer(tableModelCell, DatabaseStatisticsStatsViewClosure2x1x2(treeModel))
        }
    }
}
