/*
 * Adapts a plain measure function to MeasurePolicy: measure forwards the receiver scope,
 * measurables and constraints to the wrapped function and returns its result.
 */
package elnovia.ui.components.tree

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.jvm.internal.FunctionAdapter

internal class TreeViewSamAndroidxComposeUiLayoutMeasurePolicyClosure0(
    private val function: (MeasureScope, List<Measurable>, Constraints) -> MeasureResult,
) : MeasurePolicy, FunctionAdapter {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        return function.invoke(this, measurables, constraints)
    }

    override fun equals(other: Any?): Boolean {
        // Equality rests on the wrapped function, so two adapters around the same function
        // instance compare equal.
        return other is MeasurePolicy && other is FunctionAdapter && this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    /**
     * Hashes the delegate so that it stays consistent with equals.
     */
    override fun hashCode() = getFunctionDelegate().hashCode()
    override fun getFunctionDelegate(): Function<*> = function
}
