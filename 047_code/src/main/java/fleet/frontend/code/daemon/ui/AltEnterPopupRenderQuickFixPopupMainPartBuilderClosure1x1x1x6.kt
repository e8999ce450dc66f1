/*
 * Measure policy for the popup's main part: it measures the optional problem description, the
 * separator and the fixes list against one shared, memoized width derived from the description's
 * and the list's max intrinsic widths. It then stacks their heights and hands the three placeables
 * to a separate placement closure.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.tighten
import elnovia.ElnoviaContext
import elnovia.memo

// keeps the pane width equal to the wider of the problem description and the fixes list
internal class AltEnterPopupRenderQuickFixPopupMainPartBuilderClosure1x1x1x6(private val context: ElnoviaContext) : Function3<MeasureScope, List<List<Measurable>>, Constraints, MeasureResult> {
  override fun invoke(measureScope: MeasureScope, measurables: List<List<Measurable>>, constraints: Constraints): MeasureResult {
    // slots: 0 - problem description, 1 - separator, 2 - fixes list
    val itemMeasurables = measurables[0].singleOrNull()
    // The description slot may be empty, but the separator and list slots must each hold exactly
    // one child or single throws.
    val separatorMeasurables = measurables[1].single()
    val listMeasurables = measurables[2].single()

    val itemMaxWidth = itemMeasurables?.maxIntrinsicWidth(constraints.maxHeight) ?: 0
    val listMaxWidth = listMeasurables.maxIntrinsicWidth(constraints.maxHeight)
    val commonWidth: Int = context.memo(AltEnterPopupRenderQuickFixPopupMainPartBuilderWidthClosure1x1x1x6x1(itemMaxWidth, listMaxWidth))
    val constraintsToRender = constraints.tighten(commonWidth, commonWidth).copy(minHeight = 0)

    val listPlaceable = listMeasurables.measure(constraintsToRender)
    val itemPlaceable = itemMeasurables?.measure(constraintsToRender)
    val separatorPlaceable = separatorMeasurables.measure(constraintsToRender)

    // Width comes from the list alone and height is the sum of all three children; for example,
    // heights 40, 1 and 200 give 241, and a missing description counts as 0.
    val preferredSize = IntSize(
      listPlaceable.width,
      listPlaceable.height + (itemPlaceable?.height ?: 0) + separatorPlaceable.height,
    )

    // The size is clamped to the incoming constraints, so a stack taller than maxHeight is
    // reported at maxHeight.
    return measureScope.layout(constraints.constrainWidth(preferredSize.width),
                               constraints.constrainHeight(preferredSize.height),
                               placementBlock = AltEnterPopupRenderQuickFixPopupMainPartBuilderClosure1x1x1x6x1(itemPlaceable, separatorPlaceable, listPlaceable))
  }
}
