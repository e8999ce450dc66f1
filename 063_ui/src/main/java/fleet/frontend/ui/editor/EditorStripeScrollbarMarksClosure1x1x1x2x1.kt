package fleet.frontend.ui.editor

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrain
import kotlin.jvm.functions.Function3

/**
 * Measures the scrollbar marks to the scroll area (within the constraints) and places them [yTop]
 * pixels below the top of their layout.
 */
internal class EditorStripeScrollbarMarksClosure1x1x1x2x1(
  private val scrollAreaWidth: Int,
  private val stripesHeight: Int,
  private val yTop: Int,
) : Function3<MeasureScope, List<Measurable>, Constraints, MeasureResult> {
  override fun invoke(measureScope: MeasureScope, measurables: List<Measurable>, constraints: Constraints): MeasureResult {
    val size = constraints.constrain(IntSize(scrollAreaWidth, stripesHeight))
    val placeables = measurables.map { it.measure(Constraints.fixed(size.width, size.height)) }
    return measureScope.layout(size.width, size.height + yTop) {
      placeables.forEach { it.place(0, yTop) }
    }
  }
}
