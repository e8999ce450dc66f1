/*
 * Adapts a plain function to Compose's MultiContentMeasurePolicy, where measurables arrive as one
 * list per content slot. measure forwards the scope and the lists unchanged, and equality and
 * hashing follow the wrapped function.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints
import kotlin.jvm.internal.FunctionAdapter

class MultiContentMeasurePolicyAdapter(
	private val function: (MeasureScope, List<List<Measurable>>, Constraints) -> MeasureResult
) : MultiContentMeasurePolicy, FunctionAdapter {
	
	override fun MeasureScope.measure(measurables: List<List<Measurable>>, constraints: Constraints): MeasureResult {
		return function(this, measurables, constraints)
	}

	override fun getFunctionDelegate(): Function<*> = function

	// Adapters are equal when they wrap the same function
	override fun equals(other: Any?): Boolean {
		return if (other is MultiContentMeasurePolicy) {
			// A policy that is not also a FunctionAdapter never matches, even one wrapping the
			// same logic. hashCode hashes the same delegate, so equal adapters hash alike.
			if (other is FunctionAdapter) functionDelegate == other.functionDelegate else false
		} else {
			false
		}
	}

	override fun hashCode(): Int {
		return functionDelegate.hashCode()
	}
}
