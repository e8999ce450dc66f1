package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

/**
 * Measures the overlay content within one editor line: the children get the line's height and the
 * available width, and are placed at the top start of a box as wide as the widest of them.
 */
internal data class TerminalInterlinesTerminalTextOverlayInterlineClosure1x1x2x1(
  private val editorLineHeight: Dp,
) : (MeasureScope, List<Measurable>, Constraints) -> MeasureResult {
  override fun invoke(scope: MeasureScope, measurables: List<Measurable>, constraints: Constraints): MeasureResult {
    val lineHeight = with(scope) { editorLineHeight.roundToPx() }.coerceAtLeast(0)
    val childConstraints = Constraints(maxWidth = constraints.maxWidth, maxHeight = lineHeight)
    val placeables = measurables.map { it.measure(childConstraints) }
    val width = (placeables.maxOfOrNull { it.width } ?: 0).coerceIn(constraints.minWidth, constraints.maxWidth)
    return scope.layout(width, lineHeight) {
      placeables.forEach { it.placeRelative(0, 0) }
    }
  }
}
