/*
 * Wraps a three-argument function as a MeasurePolicy, and measure passes its receiver scope,
 * measurables and constraints straight to it. Equality and hashing use the wrapped function, so
 * two wrappers around equal functions compare equal.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.Function
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionAdapter

internal class EditorStripeSamAndroidxComposeUiLayoutMeasurePolicyClosure0(
  private val function: Function3<MeasureScope, List<Measurable>, Constraints, MeasureResult>
) : MeasurePolicy, FunctionAdapter {
  override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
    return function.invoke(this, measurables, constraints)
  }

  override fun getFunctionDelegate(): Function<*> =
    function

  /**
   * The other object must be both a MeasurePolicy and a FunctionAdapter, and its delegate must
   * equal this one's.
   */
  override fun equals(other: Any?): Boolean =
    other is MeasurePolicy &&
    other is FunctionAdapter &&
    this.functionDelegate == other.functionDelegate

  override fun hashCode(): Int =
    functionDelegate.hashCode()

}
