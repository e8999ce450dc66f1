/*
 * Maps a line to one caret of a rectangular selection: the visual columns left and right become
 * offsets inside that line through the layout, giving the selection from..to.
 */
package elnovia.model.components.editor

import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.lines.Line
import andel.text.Text
import andel.text.TextRange

import elnovia.ui.components.editor.IEditorViewport

internal class CaretActionsSelectRectangleCaretsClosure1x2(
  private val editor: MutableEditor,
  private val text: Text,
  private val left: Float,
  private val viewport: IEditorViewport,
  private val right: Float,
  private val leftToRight: Boolean
) : (Line) -> CaretPosition {
  override fun invoke(line: Line): CaretPosition {
    val selection = TextRange(line.from, line.to)
    val from = editor.layout.vColToOffset(text, selection, left, viewport)
    val to = editor.layout.vColToOffset(text, selection, right, viewport)

    // The caret rests at the right bound when leftToRight, and otherwise at the left bound.
    val offset = if (leftToRight) to else from
    return CaretPosition(offset, from, to)
  }
}
