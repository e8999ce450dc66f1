/*
 * Wraps a measuring lambda as a Compose MultiContentMeasurePolicy: measure passes the receiver
 * scope, the measurables grouped into one inner list per content slot, and the constraints to the
 * lambda and returns its result.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints

internal class AltEnterPopupSamAndroidxComposeUiLayoutMultiContentMeasurePolicyClosure0(
  private val function: MeasureScope.(List<List<Measurable>>, Constraints) -> MeasureResult
) : MultiContentMeasurePolicy {
  override fun MeasureScope.measure(
    measurables: List<List<Measurable>>,
    constraints: Constraints
  ): MeasureResult {
    return function(measurables, constraints)
  }

  /**
   * Equality and hash depend only on the wrapped lambda, so wrappers around the same lambda
   * instance compare equal.
   */
  override fun equals(other: Any?): Boolean =
    other is AltEnterPopupSamAndroidxComposeUiLayoutMultiContentMeasurePolicyClosure0 && function == other.function

  override fun hashCode(): Int = function.hashCode()
}
