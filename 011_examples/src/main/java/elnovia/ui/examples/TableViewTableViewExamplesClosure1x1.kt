package elnovia.ui.examples

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext

/**
 * A table of 10 rows and 4 columns under a header row; every cell has the same width, so the
 * columns line up.
 */
internal object TableViewTableViewExamplesClosure1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    Column {
      Row {
        for (column in 0 until 4) {
          Box(Modifier.width(120.dp).padding(8.dp, 4.dp)) {
            UiText("Column $column", style = TextStyleKeys.defaultSemiBold)
          }
        }
      }
      horizontalSeparator()
      for (row in 0 until 10) {
        Row {
          for (column in 0 until 4) {
            Box(Modifier.width(120.dp).padding(8.dp, 4.dp)) {
              UiText("Cell $row:$column")
            }
          }
        }
      }
    }
  }
}
