package elnovia.ui.examples

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.ui.components.Row
import elnovia.ui.components.approximatingLazyColumn
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.withModifier
import androidx.compose.foundation.layout.Row as CellRow

/**
 * A table of 1000 rows and 4 columns in a 500 by 500 dp vertical scroll; only the rows in view
 * are laid out, the positions of the others are estimated from the row heights measured so far.
 */
internal object TableViewTableViewExamplesClosure1x2 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      withModifier(Modifier.height(500.dp).width(500.dp)) { modifierScope ->
        modifierScope.scroll(direction = ScrollDirection.VERTICAL) {
          // Each table row is one row of the lazy column, holding one cell per column.
          approximatingLazyColumn(1000, nth = { index: Int ->
            Row(index) {
              CellRow {
                for (column in 0 until 4) {
                  Box(Modifier.width(120.dp).padding(8.dp, 4.dp)) {
                    UiText("Cell $index:$column")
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
