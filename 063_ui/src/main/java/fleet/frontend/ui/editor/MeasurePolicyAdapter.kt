/*
 * Adapts a plain measuring function to Compose's MeasurePolicy. Each measure call is forwarded
 * with the measure scope as the first argument, and equality and hashing are based on the wrapped
 * function.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.jvm.internal.FunctionAdapter

class MeasurePolicyAdapter(
	private val function: (MeasureScope, List<Measurable>, Constraints) -> MeasureResult
) : MeasurePolicy, FunctionAdapter {
	
	override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
		return function(this, measurables, constraints)
	}

	override fun getFunctionDelegate(): Function<*> = function

	// Adapters are equal when they wrap the same function
	override fun equals(other: Any?): Boolean {
		return if (other is MeasurePolicy) {
			// The other side must be both a MeasurePolicy and a FunctionAdapter to be equal.
			// hashCode uses the same delegate, which keeps it consistent with equals.
			if (other is FunctionAdapter) functionDelegate == other.functionDelegate else false
		} else {
			false
		}
	}

	override fun hashCode(): Int {
		return functionDelegate.hashCode()
	}
}
