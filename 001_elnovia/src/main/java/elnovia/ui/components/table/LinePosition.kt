/*
 * Start offset and length of one line; total is its end offset.
 */
package elnovia.ui.components.table

data class LinePosition(val indent: Int, val size: Int) {
    val total: Int
        get() = indent + size
}
