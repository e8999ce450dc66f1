package fleet.ai.frontend.view

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps a lambda as a MeasurePolicy so that two wrappers of the same function compare equal, which
 * lets layout treat the policy as unchanged.
 */
internal class AiChatMessageCommitWidgetSamAndroidxComposeUiLayoutMeasurePolicyClosure0(
  private val function: (MeasureScope, List<Measurable>, Constraints) -> MeasureResult,
) : MeasurePolicy, FunctionAdapter {
  override fun MeasureScope.measure(
    measurables: List<Measurable>,
    constraints: Constraints,
  ): MeasureResult = function(this, measurables, constraints)

  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Equality is decided by the wrapped function alone, so any MeasurePolicy adapter wrapping the
   * same function matches, whatever its class.
   */
  override fun equals(other: Any?): Boolean =
    if (other is MeasurePolicy && other is FunctionAdapter) {
      getFunctionDelegate() == other.getFunctionDelegate()
    } else {
      false
    }

  /**
   * Hashes the delegate to stay consistent with equals.
   */
  override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
