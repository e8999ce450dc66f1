/*
 * Adapts a Kotlin function with a MeasureScope receiver into a MultiContentMeasurePolicy.
 * Measuring forwards the grouped measurables and constraints unchanged to that function. Exposing
 * the function as the delegate lets equality and hashing follow the wrapped function, not the
 * adapter instance.
 */
package fleet.git.frontend

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints
import kotlin.jvm.internal.FunctionAdapter

internal class GitViewsCommonSamAndroidxComposeUiLayoutMultiContentMeasurePolicyClosure0(private val function:
                                                    MeasureScope.(measurables: List<List<Measurable>>, constraints: Constraints) -> MeasureResult) :
  MultiContentMeasurePolicy, FunctionAdapter {
  override fun MeasureScope.measure(measurables: List<List<Measurable>>,
                                    constraints: Constraints): MeasureResult {
    // Calls the function with this MeasureScope as its receiver.
    return function(measurables, constraints)
  }

  override fun getFunctionDelegate(): Function<*> {
    return function
  }

  // Two adapters are equal when they wrap the same function.
  override fun equals(other: Any?): Boolean {
    // The other object must also be a FunctionAdapter that implements the same interface, so a
    // plain policy never equals an adapter.
    return other is MultiContentMeasurePolicy && other is FunctionAdapter &&
           getFunctionDelegate() == other.getFunctionDelegate()
  }

  override fun hashCode(): Int {
    // Hashing the delegate keeps hashCode consistent with equals.
    return getFunctionDelegate().hashCode()
  }
}
