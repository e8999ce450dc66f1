/*
 * Line predicate that is true for every line except the one directly below bottomLine.
 */
package elnovia.model.components.editor

import andel.lines.Line

internal class CaretActionsSelectRectangleCaretsClosure1x1(private val bottomLine: Line) : (Line) -> Boolean {
  override fun invoke(line: Line): Boolean {
    return line.lineIdx != (bottomLine.lineIdx + 1)
  }
}
