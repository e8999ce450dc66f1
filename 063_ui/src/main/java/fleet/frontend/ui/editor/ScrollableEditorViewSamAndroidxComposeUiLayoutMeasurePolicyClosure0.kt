/*
 * Adapts a three-argument function into a MeasurePolicy and forwards measure with the receiver
 * scope as the first argument. Through FunctionAdapter, equality and hash code follow the wrapped
 * function. As a result, two adapters around the same function instance compare equal.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints
import kotlin.Function

import kotlin.jvm.internal.FunctionAdapter

internal class ScrollableEditorViewSamAndroidxComposeUiLayoutMeasurePolicyClosure0(private val function: Function3<MeasureScope, List<Measurable>, Constraints, MeasureResult>) : MeasurePolicy, FunctionAdapter {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult =
        function.invoke(this, measurables, constraints)

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Both interfaces are required, so this adapter never equals a plain lambda, even one it
     * wraps.
     */
    override fun equals(other: Any?): Boolean =
        other is MeasurePolicy && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode() = getFunctionDelegate().hashCode()
}
