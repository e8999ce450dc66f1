/*
 * Holds a rectangular region as a start and end coordinate for each axis.
 */
package elnovia.ui.examples

data class ViewBoundaries(
    val fromX: Int,
    val toX: Int,
    val fromY: Int,
    val toY: Int
)
