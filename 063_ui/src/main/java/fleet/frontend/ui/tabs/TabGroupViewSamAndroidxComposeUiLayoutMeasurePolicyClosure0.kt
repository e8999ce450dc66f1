/*
 * Lets a plain function of scope, measurables and constraints act as a Compose MeasurePolicy.
 * Measuring passes all three arguments to that function unchanged, and FunctionAdapter exposes the
 * function for comparison.
 */
package fleet.frontend.ui.tabs

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

import kotlin.jvm.internal.FunctionAdapter

// Wraps a measure function as a MeasurePolicy; equality follows the wrapped function
internal class TabGroupViewSamAndroidxComposeUiLayoutMeasurePolicyClosure0(private val function: (MeasureScope, List<Measurable>, Constraints) -> MeasureResult) : MeasurePolicy, FunctionAdapter {
  public override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
    return function(this, measurables, constraints)
  }

  public override fun getFunctionDelegate(): Function<*> {
    return function
  }

  public override fun equals(other: Any?): Boolean {
    // Only an object that is both a MeasurePolicy and a FunctionAdapter can be equal, so any other
    // policy compares unequal even if it measures in the same way.
    return other is MeasurePolicy && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
  }

  public override fun hashCode(): Int {
    // Hashes the same delegate that equals compares, so equal adapters get equal hash codes.
    return getFunctionDelegate().hashCode()
  }
}
