/*
 * Mutable counts of text lines and terminal rows, plus the last text line's length and wrap state.
 */
package fleet.frontend.run.impl.terminal

data class History(var textLinesCount: Int = 0, var terminalLinesCount: Int = 0, var lastTextLineLength: Long = 0L, var lastTextLineIsWrapped: Boolean = false)
