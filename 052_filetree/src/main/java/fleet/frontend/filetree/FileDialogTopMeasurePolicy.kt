package fleet.frontend.filetree

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * Adapts a plain measure function to Compose's MeasurePolicy, passing the scope as the first
 * argument.
 */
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
