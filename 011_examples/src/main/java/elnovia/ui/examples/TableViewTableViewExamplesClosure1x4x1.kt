package elnovia.ui.examples

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import elnovia.StateCell
import elnovia.ui.components.Row
import elnovia.ui.components.approximatingLazyColumn
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.withModifier
import androidx.compose.foundation.layout.Row as CellRow

/**
 * Buttons that make the rows of the table bigger or smaller (in steps of 50 dp, never below
 * 50 dp), above a lazy table of 100 rows that are sizeCell dp high.
 */
internal class TableViewTableViewExamplesClosure1x4x1(
  private val sizeCell: StateCell<Int>,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    column.withModifier(Modifier) {
      CellRow {
        Button(text = "Smaller") { sizeCell.update { (it - 50).coerceAtLeast(50) } }
        Button(text = "Bigger") { sizeCell.update { it + 50 } }
      }
      val rowHeight = read(sizeCell)
      withModifier(Modifier.height(500.dp).width(500.dp)) { modifierScope ->
        modifierScope.scroll(direction = ScrollDirection.VERTICAL) {
          // The height is part of each row's height key, so rows measured at another size are not
          // taken for rows of this one.
          approximatingLazyColumn(100, nth = { index: Int ->
            Row(index, rowHeight) {
              CellRow {
                for (cellColumn in 0 until 4) {
                  Box(Modifier.width(120.dp).height(rowHeight.dp).padding(8.dp, 4.dp)) {
                    UiText("Cell $index:$cellColumn")
                  }
                }
              }
            }
          })
        }
      }
    }
  }
}
