/*
 * Pairs an id with a state of generic types; equality compares both.
 */
package elnovia.ui.components

data class NotebookCellState<ID, State>(
    val id: ID,
    val state: State)
