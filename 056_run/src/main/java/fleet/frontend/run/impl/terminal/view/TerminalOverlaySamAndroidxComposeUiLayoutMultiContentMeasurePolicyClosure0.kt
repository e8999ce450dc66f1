package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Adapts a plain function to MultiContentMeasurePolicy; equality follows the wrapped function.
internal class TerminalOverlaySamAndroidxComposeUiLayoutMultiContentMeasurePolicyClosure0(
  private val function: (MeasureScope, List<List<Measurable>>, Constraints) -> MeasureResult
) : MultiContentMeasurePolicy, FunctionAdapter {
  override fun MeasureScope.measure(
    measurables: List<List<Measurable>>,
    constraints: Constraints,
  ): MeasureResult = function(this, measurables, constraints)

  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Two adapters are equal when they wrap the same function, so an unchanged policy compares equal
   * to the previous one.
   */
  override fun equals(other: Any?): Boolean =
    other is MultiContentMeasurePolicy && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

  /**
   * Hashes the delegate so that hashCode stays consistent with equals.
   */
  override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
