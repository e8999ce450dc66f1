/*
 * Holds a terminal size as a column count and a row count.
 */
package fleet.workspace.run.impl.terminal

internal data class TermDimensions(val columns: Int, val rows: Int)
