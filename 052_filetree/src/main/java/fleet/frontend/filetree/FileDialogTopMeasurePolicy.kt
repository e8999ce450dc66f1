/*
 * Adapts a plain three-argument measure function into a Compose MeasurePolicy, which is how
 * FileDialogTopColumn hands FileDialogTopLayoutMeasure to Layout.
 */
package fleet.frontend.filetree

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.dp

internal class FileDialogTopMeasurePolicy(
    private val function: Function3<MeasureScope, List<Measurable>, Constraints, MeasureResult>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        return function(this, measurables, constraints)
    }
}

/**
 * Measures only the first child, with unbounded constraints. It reports the smallest allowed width
 * and the child's height clamped to the constraints plus 12 dp; for example, a 300 px child under
 * max height 200 gives 200 plus 12 dp in pixels.
 */
internal val fileDialogTopMeasurePolicy: (
    MeasureScope,
    List<Measurable>,
    Constraints,
) -> MeasureResult = { measureScope: MeasureScope, list: List<Measurable>, constraints: Constraints ->
    val topContentPlaceable = list.first().measure(Constraints())
    val height = constraints.constrainHeight(topContentPlaceable.height)
    measureScope.layout(
        constraints.constrainWidth(0),
        height + with(measureScope) { 12.dp.roundToPx() },
        placementBlock = fileDialogTopEmptyPlacement
    )
}
