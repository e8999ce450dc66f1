/*
 * Adapts a measuring lambda to Compose's MultiContentMeasurePolicy by passing the receiver, the
 * per-slot measurable lists and the constraints unchanged to the wrapped function.
 */
package fleet.git.frontend

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints

internal class GitHistoryTabViewSamAndroidxComposeUiLayoutMultiContentMeasurePolicyClosure0(
  private val function: MeasureScope.(children: List<List<Measurable>>, constraints: Constraints) -> MeasureResult,
) : MultiContentMeasurePolicy {
  override fun MeasureScope.measure(measurables: List<List<Measurable>>, constraints: Constraints): MeasureResult =
    function.invoke(this, measurables, constraints)

  // Adapters wrapping the same function are equal
  override fun equals(other: Any?): Boolean =
    other is GitHistoryTabViewSamAndroidxComposeUiLayoutMultiContentMeasurePolicyClosure0 && function == other.function

  /**
   * Delegates to the function's hash so that adapters equal under equals also hash alike, as
   * hashed collections require.
   */
  override fun hashCode(): Int = function.hashCode()
}
