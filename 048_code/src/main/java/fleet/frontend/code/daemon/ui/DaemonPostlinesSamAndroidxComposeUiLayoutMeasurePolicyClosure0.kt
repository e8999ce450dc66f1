package fleet.frontend.code.daemon.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * Adapts a measure lambda to MeasurePolicy so that it can be compared by value.
 */
internal class DaemonPostlinesSamAndroidxComposeUiLayoutMeasurePolicyClosure0(
  private val function: MeasureScope.(List<Measurable>, Constraints) -> MeasureResult
) : MeasurePolicy {
  override fun MeasureScope.measure(
    measurables: List<Measurable>,
    constraints: Constraints
  ): MeasureResult {
    return function(measurables, constraints)
  }

  /**
   * Equality follows the wrapped lambda, so wrappers of the same lambda count as equal policies.
   */
  override fun equals(other: Any?): Boolean =
    other is DaemonPostlinesSamAndroidxComposeUiLayoutMeasurePolicyClosure0 && function == other.function

  override fun hashCode(): Int = function.hashCode()
}
