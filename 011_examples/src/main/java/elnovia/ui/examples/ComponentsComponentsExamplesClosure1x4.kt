/*
 * Shows a horizontal row of two switches, centred vertically and spaced 20 dp apart. Each switch
 * has its own remembered Boolean state, which starts as false. A switch reads its value through a
 * private reader and gets a callback object built around the same state holder. Runtime.enterScope
 * and exitScope calls, each with a numeric id, surround each step in nested pairs.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Switch
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

object ComponentsComponentsExamplesClosure1x4 : @Composable (ElnoviaContext) -> Unit {
	/**
	 * Reading value during composition links this call site to the state, so a later write causes
	 * recomposition.
	 */
	private fun isToggled1(isToggled1State: MutableState<Boolean>): Boolean = isToggled1State.value
	// Called by the toggle callback of the first switch
	internal fun isToggled1State_setValue(isToggled1State: MutableState<Boolean>, value: Boolean) {
		// Writing value marks the state as changed, so the composition that read it runs again
		// with the new value.
		isToggled1State.value = value
	}
	
	private fun isToggled2(isToggled2State: MutableState<Boolean>): Boolean = isToggled2State.value
	// Called by the toggle callback of the labelled switch
	internal fun isToggled2State_setValue(isToggled2State: MutableState<Boolean>, value: Boolean) {
		isToggled2State.value = value
	}
	
	@Composable override fun invoke(context: ElnoviaContext) {
		val verticalAlignment = Alignment.CenterVertically
		val horizontalArrangement = Arrangement.spacedBy(20.dp)
		Runtime.enterScope(context, 357)
		context.Row(
			verticalAlignment = verticalAlignment,
			horizontalArrangement = horizontalArrangement
		) {
			Runtime.enterScope(this, 353)
			// remember keeps the same holder across recompositions, so the switch does not reset
			// to false each time.
			val isToggled1State = remember { mutableStateOf(false) }
			Runtime.exitScope(this)
			Runtime.enterScope(this, 354)
			Switch(isToggled1(isToggled1State), ComponentsComponentsExamplesClosure1x4x1x1(isToggled1State))
			Runtime.exitScope(this)
			Runtime.enterScope(this, 355)
			val isToggled2State = remember { mutableStateOf(false) }
			Runtime.exitScope(this)
			// The second value is read into a local before scope 356 opens, while the first switch
			// reads its value inline.
			val isToggled2by = isToggled2(isToggled2State)
			Runtime.enterScope(this, 356)
			// The third argument is the label text shown with this switch.
			Switch(isToggled2by, ComponentsComponentsExamplesClosure1x4x1x2(isToggled2State), "Toggle with label")
			Runtime.exitScope(this)
		}
		// Closes scope 357, which was opened before the Row, so enter and exit calls stay
		// balanced.
		Runtime.exitScope(context)
	}
}
