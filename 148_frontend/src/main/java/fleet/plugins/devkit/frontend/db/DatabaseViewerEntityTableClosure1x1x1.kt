/*
 * Draws one table column as a composable: the header cell for this column when the model has a
 * header, then this column's cell from every data row, with a 4 dp gap after each cell.
 */
package fleet.plugins.devkit.frontend.db

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import elnovia.scope

internal class DatabaseViewerEntityTableClosure1x1x1<H, I>(
    private val curModel: TableModel<H, I>,
    private val headerRenderFn: @Composable ElnoviaContext.(H) -> Unit,
    private val column: Int,
    private val renderFn: @Composable ElnoviaContext.(I) -> Unit,
) : @Composable (ColumnScope) -> Unit {

    @Composable override fun invoke(scope: ColumnScope) {
        // When the model has no header, rows start at the top with no header cell and no gap.
        curModel.header?.let { header ->
            headerRenderFn(scope as ElnoviaContext, header[column])
            (scope as ElnoviaContext).Spacer(Modifier.height(4.dp))
        }
        // Each row is cast to a list and read at the same index, so column 2 reads row[2] from
        // every row; each row needs an entry at that index.
        curModel.data.forEachIndexed { rowIndex, row ->
            row as List<*>
            // Each cell is keyed by its column and row index
            (scope as ElnoviaContext).scope(listOf(column, rowIndex)) {
                renderFn(this, row[column])
                Spacer(Modifier.height(4.dp))
            }
        }
    }
}
