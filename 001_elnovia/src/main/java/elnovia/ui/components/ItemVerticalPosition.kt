/*
 * Holds a vertical offset and a height, both whole numbers.
 */
package elnovia.ui.components

data class ItemVerticalPosition(
    val y: Int,
    val height: Int,
)
