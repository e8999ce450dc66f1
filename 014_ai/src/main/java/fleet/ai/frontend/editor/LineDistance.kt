/*
 * Holds a line's number, its text and a computed distance value.
 */
package fleet.ai.frontend.editor

internal data class LineDistance(val lineNumber: Int, val line: CharSequence, val distance: Double)
