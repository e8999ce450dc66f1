/*
 * Wraps a three-argument measure function so it can be passed as a Compose MeasurePolicy. Each
 * measure call forwards the receiver scope as the first argument.
 */
package fleet.frontend.ui.components

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Adapts a measure function to MeasurePolicy; equality follows the wrapped function.
internal class StatusBarSamAndroidxComposeUiLayoutMeasurePolicyClosure0(private val function: (MeasureScope, List<Measurable>, Constraints) -> MeasureResult) : MeasurePolicy, FunctionAdapter {
  override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
    return function.invoke(this, measurables, constraints)
  }

  override fun getFunctionDelegate(): Function<*> =
    function

  override fun equals(other: Any?): Boolean {
    // Any MeasurePolicy that is also a FunctionAdapter with an equal delegate compares equal, so
    // two wrappers around the same function object match.
    return other is MeasurePolicy && other is FunctionAdapter && functionDelegate == other.functionDelegate
  }

  override fun hashCode(): Int {
    // Hashing the delegate keeps hashCode consistent with equals above.
    return functionDelegate.hashCode()
  }
}
