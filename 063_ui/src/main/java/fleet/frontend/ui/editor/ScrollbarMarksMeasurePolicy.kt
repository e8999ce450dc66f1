/*
 * Sizes the scrollbar marks. The wanted size, scrollAreaWidth by stripesHeight, is clamped into
 * the incoming constraints. The first child is measured at exactly that size, and the layout
 * reports that height plus yTop. Placement is handed to ScrollbarMarksPlacement with the placeable
 * and yTop. At least one child is required, since first() throws on an empty list.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrain

private class ScrollbarMarksMeasurePolicy(private val scrollAreaWidth: Int,
                                          private val stripesHeight: Int,
                                          private val yTop: Int
) : Function3<MeasureScope, List<Measurable>, Constraints, MeasureResult> {
  override fun invoke(
    measureScope: MeasureScope,
    measurables: List<Measurable>,
    constraints: Constraints
  ): MeasureResult {
    val size = constraints.constrain(IntSize(scrollAreaWidth, stripesHeight))
    val placeable = measurables.first().measure(Constraints.fixed(size.width, size.height))
    return measureScope.layout(width = size.width, height = size.height + yTop, placementBlock = ScrollbarMarksPlacement(placeable, yTop))
  }
}
