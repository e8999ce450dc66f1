package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Three boxes of one size in a column, each lined up with the others at its own point: the middle of the first,
 * a quarter of the second and three quarters of the third, so each box sits shifted against the one above.
 */
internal object ComposeAlignmentLinesSimpleRelativeToSiblingsClosure : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      Box(Modifier.size(80.dp, 40.dp).alignBy { it.measuredWidth / 2 }.background(Color.Blue))
      Box(Modifier.size(80.dp, 40.dp).alignBy { it.measuredWidth / 4 }.background(Color.Magenta))
      Box(Modifier.size(80.dp, 40.dp).alignBy { it.measuredWidth * 3 / 4 }.background(Color.Red))
    }
  }
}
