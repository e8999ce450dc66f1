/*
 * Adapts a Kotlin measure lambda to Compose's MeasurePolicy interface by forwarding each measure
 * call to it. It also implements FunctionAdapter, so equality and hashing follow the wrapped
 * lambda rather than the adapter instance.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.jvm.internal.FunctionAdapter

internal class MainToolbarSamAndroidxComposeUiLayoutMeasurePolicyClosure0(private val function: MeasureScope.(List<Measurable>, Constraints) -> MeasureResult) : MeasurePolicy, FunctionAdapter {
  /**
   * Passes the receiver MeasureScope as the lambda's first argument and hands over the measurables
   * and constraints unchanged.
   */
  override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult = function(this, measurables, constraints)

  override fun getFunctionDelegate(): Function<*> = function

  // two adapters are equal when they wrap the same function
  override fun equals(other: Any?): Boolean =
    if (other is MeasurePolicy) (if (other is FunctionAdapter) getFunctionDelegate() == other.getFunctionDelegate() else false) else false

  /**
   * Hashes the delegate, so equal adapters, which share a delegate, also get equal hash codes.
   */
  override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
