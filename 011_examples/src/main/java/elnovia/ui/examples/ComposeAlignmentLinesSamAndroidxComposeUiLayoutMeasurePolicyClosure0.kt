/*
 * Lets a plain measuring lambda stand in wherever Compose expects a MeasurePolicy, forwarding
 * every measure pass to it.
 */
package elnovia.ui.examples

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.jvm.internal.FunctionAdapter

// Adapts a measuring function to MeasurePolicy; equality follows the wrapped function.
internal class ComposeAlignmentLinesSamAndroidxComposeUiLayoutMeasurePolicyClosure0(
  private val function: MeasureScope.(List<Measurable>, Constraints) -> MeasureResult
): MeasurePolicy, FunctionAdapter {
  /**
   * The extension lambda is invoked with the scope passed explicitly as its first argument.
   */
  override fun MeasureScope.measure(
    measurables: List<Measurable>,
    constraints: Constraints
  ): MeasureResult = function(this, measurables, constraints)

  /**
   * An object lacking either interface is never equal, even if it measures identically.
   */
  override fun equals(other: Any?): Boolean =
    other is MeasurePolicy && other is FunctionAdapter && functionDelegate == other.functionDelegate

  /**
   * Hashing the same delegate keeps hashCode consistent with equals.
   */
  override fun hashCode(): Int = functionDelegate.hashCode()

  override fun getFunctionDelegate(): Function<*> = function
}
