package fleet.frontend.ui.layout

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

/**
 * The spacer above the main placeholder: [aboveCenter] high (within the space the column leaves
 * it), so the content below it sits that much lower.
 */
internal class PlaceholdersMainPlaceholderAlignmentClosure1x1x1x1(
  private val aboveCenter: Dp,
) : (MeasureScope, Measurable, Constraints) -> MeasureResult {
  override fun invoke(scope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
    val placeable = measurable.measure(constraints.copy(minHeight = 0))
    val inset = with(scope) { aboveCenter.roundToPx() }
    val height = (placeable.height + inset).coerceIn(constraints.minHeight, constraints.maxHeight)
    return scope.layout(placeable.width, height) {
      placeable.place(0, 0)
    }
  }
}
