package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import fleet.compose.theme.components.UiText

/**
 * Two boxes in a row, the first moved 40 dp over the second. The z index of a box orders it among its siblings
 * only: the blue text inside the box at zIndex 1 is drawn over the red one, though the red text has zIndex 2 inside
 * its box at zIndex 0.
 */
internal object ComposeLayoutComposeLayoutExamplesClosure1x12x1 : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(column: ColumnScope) {
    Row {
      Box(Modifier.zIndex(1f).offset(x = 40.dp)) {
        UiText(
          text = "Box zIndex 1, text zIndex 0",
          modifier = Modifier.background(Color.Blue)
        )
      }
      Box(Modifier.zIndex(0f)) {
        UiText(
          text = "Box zIndex 0, text zIndex 2",
          modifier = Modifier
            .zIndex(2f)
            .background(Color.Red)
        )
      }
    }
  }
}
