/*
 * Adapts a three-argument function into a MultiContentMeasurePolicy, where measurables holds one
 * list per content slot. Equality and hash code follow the wrapped function through
 * FunctionAdapter. Adapters around the same function instance therefore compare equal.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints
import kotlin.Function
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionAdapter

internal class ScrollableEditorViewSamAndroidxComposeUiLayoutMultiContentMeasurePolicyClosure0(private val function: Function3<MeasureScope, List<List<Measurable>>, Constraints, MeasureResult>): MultiContentMeasurePolicy, FunctionAdapter {
    override fun MeasureScope.measure(measurables: List<List<Measurable>>, constraints: Constraints): MeasureResult =
        function.invoke(this, measurables, constraints)

    override fun getFunctionDelegate(): Function<*> =
        function

    /**
     * functionDelegate is the property view of getFunctionDelegate. A single-content MeasurePolicy
     * adapter never matches here, because MultiContentMeasurePolicy is required.
     */
    override fun equals(other: Any?): Boolean =
        other is MultiContentMeasurePolicy && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode() = functionDelegate.hashCode()
}
