/*
 * Loops without end, adding the current speed to padding about every 16 ms; speed is read
 * non-reactively.
 */
package elnovia.ui.examples

import kotlinx.coroutines.delay
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.core.OffshoreContext

internal class ReactivityReactivityExamplesClosure1x3x1(
	private val padding: StateCell<Int>,
	private val speed: StateCell<Int>,
) : suspend (OffshoreContext) -> Unit {
	override suspend fun invoke(context: OffshoreContext) {
		while (true) {
			padding.update { it + speed.readNonReactive() }
			delay(16)
		}
	}
}
