package fleet.frontend.code.daemon.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * Measure policy of a postline that stands for several diagnostics: every child is measured with the incoming
 * constraints and placed at the top left corner; the layout takes the size of the largest child, at least the minimum
 * constraints.
 */
internal object DaemonPostlinesDaemonPostlineClosure5x3x1 : (MeasureScope, List<Measurable>, Constraints) -> MeasureResult {
  override fun invoke(scope: MeasureScope, measurables: List<Measurable>, constraints: Constraints): MeasureResult {
    val placeables = measurables.map { it.measure(constraints) }
    val width = (placeables.maxOfOrNull { it.width } ?: 0).coerceAtLeast(constraints.minWidth)
    val height = (placeables.maxOfOrNull { it.height } ?: 0).coerceAtLeast(constraints.minHeight)
    return scope.layout(width, height) {
      placeables.forEach { it.place(0, 0) }
    }
  }
}
