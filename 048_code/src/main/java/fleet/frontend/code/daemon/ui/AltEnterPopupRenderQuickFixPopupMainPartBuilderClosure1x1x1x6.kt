/*
 * Measure policy that receives measurables in three slots and derives one width from their
 * intrinsic widths. It measures each child against constraints built from that width, then places
 * the children and reports their summed height as the layout size.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.tighten

import fleet.util.max

import elnovia.ElnoviaContext

// Stacks the optional problem description, the separator and the fixes list vertically, all at one common width.
internal class AltEnterPopupRenderQuickFixPopupMainPartBuilderClosure1x1x1x6(private val context: ElnoviaContext) : (MeasureScope, List<List<Measurable>>, Constraints) -> MeasureResult {
  override fun invoke(measureScope: MeasureScope, measurables: List<List<Measurable>>, constraints: Constraints): MeasureResult {
    // Slot 0 may be empty, which makes the description null. Slots 1 and 2 must each hold exactly
    // one measurable, or single() throws.
    val problemDescriptionMeasurable = measurables[0].singleOrNull()
    val separatorMeasurable = measurables[1].single()
    val fixesListMeasurable = measurables[2].single()

    val problemDescriptionWidth = problemDescriptionMeasurable?.maxIntrinsicWidth(height = constraints.maxHeight) ?: 0
    val fixesListWidth = fixesListMeasurable.maxIntrinsicWidth(height = constraints.maxHeight)
    val width = max(problemDescriptionWidth, fixesListWidth)
    // Constraints are tightened around the common width, and minHeight is reset to 0 so children
    // keep their natural height. For example, a description of 220 and a list of 180 give a width
    // of 220.
    val measureToRender = constraints.tighten(width, width).copy(minHeight = 0)
    val fixesListPlaceable = fixesListMeasurable.measure(measureToRender)
    val problemDescriptionPlaceable = problemDescriptionMeasurable?.measure(measureToRender)
    val separatorPlaceable = separatorMeasurable.measure(measureToRender)

    // Height sums all three children, for example 80 + 1 + 120 = 201. An absent description adds
    // 0.
    val placeableSize = IntSize(width = fixesListPlaceable.width,
                                height = fixesListPlaceable.height + (problemDescriptionPlaceable?.height ?: 0) + separatorPlaceable.height)

    // Both dimensions are coerced into the incoming constraints, so an oversized result is clamped
    // to the allowed bounds.
    return measureScope.layout(constraints.constrainWidth(placeableSize.width),
                               constraints.constrainHeight(placeableSize.height)) {
      problemDescriptionPlaceable?.also { problemDescriptionPlaceable ->
        problemDescriptionPlaceable.place(IntOffset.Zero)
      }
      separatorPlaceable.place(IntOffset(x = 0, y = problemDescriptionPlaceable?.height ?: 0))
      // Each child starts where the previous one ends, so the list sits below the description and
      // separator heights combined.
      fixesListPlaceable.place(IntOffset(x = 0,
                                         y = (problemDescriptionPlaceable?.height ?: 0) + separatorPlaceable.height))
    }
  }
}
