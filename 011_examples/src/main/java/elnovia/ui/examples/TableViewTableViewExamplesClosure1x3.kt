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
import elnovia.ReadScope
import elnovia.ui.components.Row
import elnovia.ui.components.listIncrementalScroll
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.withModifier
import androidx.compose.foundation.layout.Row as CellRow

/**
 * The lazy table again, with 10000 rows laid out by the incremental scroll column: rows are
 * measured as the scroll reaches them, and the rows above the viewport are skipped by their cached
 * heights.
 */
internal object TableViewTableViewExamplesClosure1x3 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      withModifier(Modifier.height(500.dp).width(500.dp)) { modifierScope ->
        modifierScope.scroll(direction = ScrollDirection.VERTICAL) {
          // Each table row is one row of the lazy column, holding one cell per column.
          listIncrementalScroll(10000, nth = { _: ReadScope, index: Int ->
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
