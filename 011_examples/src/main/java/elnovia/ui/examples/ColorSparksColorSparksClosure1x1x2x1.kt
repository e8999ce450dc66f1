package elnovia.ui.examples

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.textInput

/** The settings row of Color Sparks: the subdivision depth, and how many of the boxes keep changing color. */
internal class ColorSparksColorSparksClosure1x1x2x1(
  private val subdivisionDepthInputModel: TextInputModel,
  private val activeBoxCountInputModel: TextInputModel,
  private val totalBoxCount: Int,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) = row.run {
    UiText("Subdivision Depth")
    Spacer(Modifier.width(4.dp))
    textInput(subdivisionDepthInputModel)
    Spacer(Modifier.width(32.dp))
    UiText("Active Boxes")
    Spacer(Modifier.width(4.dp))
    textInput(activeBoxCountInputModel)
    Spacer(Modifier.width(4.dp))
    UiText("of $totalBoxCount")
  }
}
