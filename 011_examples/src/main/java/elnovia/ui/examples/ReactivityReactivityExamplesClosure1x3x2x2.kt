/*
 * Maps the right or left key to 0; any other key keeps the current value unchanged.
 */
package elnovia.ui.examples

import elnovia.windowManagement.api.Key
import elnovia.windowManagement.extensions.Keys

internal class ReactivityReactivityExamplesClosure1x3x2x2(private val key: Key) : (Int) -> Int {
	override fun invoke(currentValue: Int): Int =
		when {
			key == Keys.right -> 0
			key == Keys.left -> 0
			else -> currentValue
		}
}
