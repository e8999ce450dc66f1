/*
 * Holds one example entry: an index, a height in Dp and a count.
 */
package elnovia.ui.examples

import androidx.compose.ui.unit.Dp

data class ExampleItem(
	val index: Int,
	val height: Dp,
	val count: Int
)
