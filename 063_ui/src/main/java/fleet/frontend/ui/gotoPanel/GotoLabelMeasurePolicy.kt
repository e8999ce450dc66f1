/*
 * Lays out a label made of two children measured with the same constraints. The overall size
 * always comes from the first, bold child. Either that child is placed at the origin, or the
 * second child is centered in the bold size. Switching isBold therefore never changes the label's
 * size.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize

private class GotoLabelMeasurePolicy(private val isBold: Boolean) : MeasurePolicy {

  override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
    // The order of children matters: the first one sets the size, and at least two must be
    // present.
    val boldText = measurables[0].measure(constraints)
    val boldTextNonBold = measurables[1].measure(constraints)
    val paddingWidth = boldText.width
    val paddingHeight = boldText.height
    return layout(paddingWidth, paddingHeight) {
      if (isBold) {
        boldText.place(0, 0)
      }
      else {
        // For example, with bold at 60x20 and regular at 54x20, the offset is (3, 0).
        val offset = Alignment.Center.align(IntSize(boldTextNonBold.width, boldTextNonBold.height),
                                            IntSize(boldText.width, boldText.height), layoutDirection)
        boldTextNonBold.place(offset)
      }
    }
  }
}
