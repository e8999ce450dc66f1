/*
 * Adapts a plain function to Compose's MultiContentMeasurePolicy. measure forwards its receiver
 * scope, the grouped measurables and the constraints unchanged to the wrapped function. Through
 * FunctionAdapter, equality and hash code delegate to the wrapped function, so two adapters over
 * equal functions compare equal.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints
import kotlin.jvm.internal.FunctionAdapter

internal class DocumentationViewSamAndroidxComposeUiLayoutMultiContentMeasurePolicyClosure0(
  private val function: (MeasureScope, List<List<Measurable>>, Constraints) -> MeasureResult
) : MultiContentMeasurePolicy, FunctionAdapter {
  override fun MeasureScope.measure(
    measurables: List<List<Measurable>>,
    constraints: Constraints
  ): MeasureResult =
    function.invoke(
      this,
      measurables,
      constraints
    )

  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Any MultiContentMeasurePolicy that is also a FunctionAdapter with an equal delegate counts as
   * equal, not only instances of this class.
   */
  override fun equals(other: Any?): Boolean =
    other is MultiContentMeasurePolicy &&
    other is FunctionAdapter &&
    getFunctionDelegate() == other.getFunctionDelegate()

  override fun hashCode() =
    getFunctionDelegate().hashCode()
}
