/*
 * Adapts a function with a MeasureScope receiver into a MeasurePolicy, so measure forwards its
 * receiver, measurables and constraints to that function and returns its result. Equality and
 * hashing come from the wrapped function through FunctionAdapter.
 */
package elnovia.ui.examples

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

import kotlin.jvm.internal.FunctionAdapter

internal class ComposeLayoutSamAndroidxComposeUiLayoutMeasurePolicyClosure0(private val function: MeasureScope.(List<Measurable>, Constraints) -> MeasureResult) : MeasurePolicy, FunctionAdapter {
  override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
    return function(this, measurables, constraints)
  }

  override fun getFunctionDelegate(): Function<*> {
    return function
  }

  // Two adapters are equal when they wrap the same function
  override fun equals(other: Any?): Boolean {
    // A match requires an object that is both a MeasurePolicy and a FunctionAdapter, and the two
    // delegates are compared with ==.
    return if (other is MeasurePolicy && other is FunctionAdapter) {
      getFunctionDelegate() == other.getFunctionDelegate()
    } else {
      false
    }
  }

  override fun hashCode(): Int {
    // Hashing the same delegate gives equal adapters equal hash codes.
    return getFunctionDelegate().hashCode()
  }
}
