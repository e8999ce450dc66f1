package fleet.ai.frontend.view

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth

/**
 * Measures a commit's text column against the widget's narrowed content constraints instead of the
 * row's, so long subjects wrap within the widget, and places it at the row's start.
 */
internal class AiChatMessageCommitWidgetRenderCommitWidgetEntityClosure1x2x1x1x1x1x1x3x1(
  private val contentConstraints: Constraints,
) : (MeasureScope, List<Measurable>, Constraints) -> MeasureResult {
  override fun invoke(scope: MeasureScope, measurables: List<Measurable>, constraints: Constraints): MeasureResult {
    // The row may be narrower than the content constraints (the graph node takes its share), so the
    // width bound is the smaller of the two.
    val childConstraints = contentConstraints.copy(
      minWidth = 0,
      maxWidth = minOf(contentConstraints.maxWidth, constraints.maxWidth),
      minHeight = 0,
      maxHeight = constraints.maxHeight,
    )
    val placeables = measurables.map { it.measure(childConstraints) }
    val width = constraints.constrainWidth(placeables.maxOfOrNull { it.width } ?: 0)
    val height = constraints.constrainHeight(placeables.maxOfOrNull { it.height } ?: 0)
    return scope.layout(width, height) {
      placeables.forEach { it.placeRelative(0, 0) }
    }
  }
}
