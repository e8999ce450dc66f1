/*
 * Holds a line number and its from-to range, all as Long.
 */
package elnovia.ui.components.editor

data class LineWithinViewport(
    val from: Long,
    val to: Long,
    val lineNumber: Long,
)
