/*
 * Adapts a lambda to Compose's MultiContentMeasurePolicy, where measurables come as one inner list
 * per content slot, by forwarding measure to the lambda and exposing it through FunctionAdapter.
 */
package elnovia.ui.components.split

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints
import kotlin.jvm.internal.FunctionAdapter

internal class SplitCoreSamAndroidxComposeUiLayoutMultiContentMeasurePolicyClosure0(private val function: MeasureScope.(measurables: List<List<Measurable>>,
                                                                                                                        constraints: Constraints) -> MeasureResult)
  : MultiContentMeasurePolicy, FunctionAdapter {
  override fun MeasureScope.measure(measurables: List<List<Measurable>>, constraints: Constraints): MeasureResult =
      function(measurables, constraints)

  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Any MultiContentMeasurePolicy that is also a FunctionAdapter with an equal delegate counts as
   * equal, so two adapters around one lambda compare equal.
   */
  override fun equals(other: Any?): Boolean =
      other is MultiContentMeasurePolicy && other is FunctionAdapter && functionDelegate == other.functionDelegate

  /**
   * This hashes the delegate that equals compares, keeping hashing consistent with equality.
   */
  override fun hashCode(): Int = functionDelegate.hashCode()
}
