/*
 * Three outcomes of an indent comparison: nothing, text to add, or text to remove.
 */
package fleet.frontend.lang.indent

sealed class IndentComparison {
    data object DoNothing : IndentComparison()
    data class AddIndent(val toAdd: String) : IndentComparison()
    data class RemoveIndent(val toRemove: String) : IndentComparison()
}
