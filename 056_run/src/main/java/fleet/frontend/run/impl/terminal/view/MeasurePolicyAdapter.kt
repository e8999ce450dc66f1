/*
 * Turns a three-argument lambda into a Compose MeasurePolicy, and measure simply calls that lambda
 * with the scope as its first argument. The lambda is also exposed through FunctionAdapter, so
 * equals compares the wrapped functions. Two adapters around the same lambda are therefore equal
 * and hash alike.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/*
 * MeasurePolicy lambda based impls for TerminalView
 */
private class MeasurePolicyAdapter(
  val function: Function3<MeasureScope, List<Measurable>, Constraints, MeasureResult>,
) : MeasurePolicy, FunctionAdapter {

  override fun MeasureScope.measure(measurables: List<Measurable>,
                                    constraints: Constraints): MeasureResult =
    function.invoke(this, measurables, constraints)

  override fun getFunctionDelegate(): Function<*> = function

  override fun equals(other: Any?): Boolean =
    if (other !is MeasurePolicy) false
    else if (other !is FunctionAdapter) false
    else functionDelegate == other.functionDelegate

  override fun hashCode(): Int = functionDelegate.hashCode()
}
