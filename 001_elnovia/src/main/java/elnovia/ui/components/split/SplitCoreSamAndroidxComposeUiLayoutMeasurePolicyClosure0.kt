/*
 * Adapts a measuring lambda to Compose's MeasurePolicy by forwarding measure to it, and exposes
 * that lambda through FunctionAdapter.
 */
package elnovia.ui.components.split

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.jvm.internal.FunctionAdapter

internal class SplitCoreSamAndroidxComposeUiLayoutMeasurePolicyClosure0(private val function: MeasureScope.(measurables: List<Measurable>,
                                                                                                            constraints: Constraints) -> MeasureResult)
  : MeasurePolicy, FunctionAdapter {
  override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult =
      function(measurables, constraints)

  override fun getFunctionDelegate(): Function<*> = function

  /**
   * This matches any object that is both a MeasurePolicy and a FunctionAdapter, not only this
   * class, when both wrap an equal function; two adapters around one lambda are equal.
   */
  override fun equals(other: Any?): Boolean =
      other is MeasurePolicy && other is FunctionAdapter && functionDelegate == other.functionDelegate

  /**
   * This hashes the same delegate that equals compares, so equal adapters hash alike.
   */
  override fun hashCode(): Int = functionDelegate.hashCode()
}
