/*
 * Compose measure policy that measures the first child against the incoming constraints and
 * reports a box as wide as that child, placing nothing.
 */
package fleet.ai.frontend.editor

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

internal object EditingIndentGapClosure2x1 : (MeasureScope, List<Measurable>, Constraints) -> MeasureResult {
  override fun invoke(
    measureScope: MeasureScope,
    measurables: List<Measurable>,
    constraints: Constraints,
  ): MeasureResult {
    // first() throws when no children are given.
    val indentMeasurable = measurables.first()
    val indentPlaceable = indentMeasurable.measure(constraints)
    // A fixed height such as 40 is kept; otherwise the height is 0, so the gap adds width only.
    val height = if (constraints.hasFixedHeight) constraints.maxHeight else 0
    return measureScope.layout(indentPlaceable.width, height) {
      // no placements
    }
  }
}
