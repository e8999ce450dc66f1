/*
 * Maps the right key to 1 and the left key to -1; any other key keeps the current value.
 */
package elnovia.ui.examples

import elnovia.windowManagement.api.Key
import elnovia.windowManagement.extensions.Keys

internal class ReactivityReactivityExamplesClosure1x3x2x1(private val key: Key) : (Int) -> Int {
	override fun invoke(currentValue: Int): Int =
		when {
			key == Keys.right -> 1
			key == Keys.left -> -1
			else -> currentValue
		}
}
