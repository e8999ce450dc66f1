/*
 * Duplicates text at every caret as one undoable edit: a caret with a selection gets a copy of the
 * selection right after it, and a caret without one gets a copy of its line below. Each caret
 * yields an insert and a shift; all inserts are applied as one edit, then carets move by their
 * shifts.
 */
package fleet.plugins.misc.frontend.editor.actions

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.carets
import andel.editor.substring
import andel.operation.Operation
import andel.operation.plus
import andel.text.textLines
import andel.undo.DefaultUndoGroupKey

fun MutableEditor.duplicateLine() {
  val editor = this
  editor.command(EditorCommandType.EDIT, DefaultUndoGroupKey) {
    data class CaretMutation(val caret: Caret, val shift: Long, val operation: Operation)

    // Offsets here and below refer to the text before the edit.
    val lines = editor.document.text.view().textLines(withNewline = false)
    val caretsByLine = editor.carets.groupBy {
      lines.atCharOffset(it.offset).lineNumber
    }.entries.sortedBy { it.key }.map { it.value }
    // Carets with a selection duplicate the selected text, the others duplicate their whole line
    val shiftsAndOperations = caretsByLine.flatMap { caretsOnLine ->
      var accumulatedShift = caretsOnLine.filter { it.hasSelection() }.sumOf { it.selection.length }
      caretsOnLine.sortedBy { it.offset }.map { caret ->
        if (caret.hasSelection()) {
          val shift = caret.selection.length
          val operation = Operation.insertAt(
            offset = caret.selection.end,
            text = editor.document.text.substring(caret.selection),
            documentLength = editor.document.text.charCount,
          )
          accumulatedShift -= shift
          CaretMutation(caret, shift, operation)
        }
        else {
          val line = lines.atCharOffset(caret.offset)
          // For line "abc" the shift is 4, matching the inserted "\nabc", so the caret keeps its
          // column on the copy.
          val shift = line.lengthL + 1
          val operation = Operation.insertAt(
            offset = line.toChar,
            text = "\n$line",
            documentLength = editor.document.text.charCount,
          )
          // A second plain caret on the same line goes past both copies, e.g. 4 then 8.
          accumulatedShift += shift
          CaretMutation(caret, accumulatedShift, operation)
        }
      }
    }
    // single() relies on each caret producing exactly one mutation.
    val shiftPerCaret = shiftsAndOperations.groupBy { it.caret.caretId }.mapValues { it.value.single().shift }
    val document = editor.document
    // Every insert is built against the unedited length and merged into one edit before any caret
    // moves.
    document.edit(shiftsAndOperations.map { it.operation }.fold(Operation.empty(document.text.charCount)) { acc, operation ->
      acc + operation
    })
    editor.multiCaret.moveCarets(editor.carets.map { caret ->
      val shift = requireNotNull(shiftPerCaret[caret.caretId])
      val updatedPosition = with(caret.position) {
        CaretPosition(
          offset = offset + shift,
          selectionStart = selectionStart + shift,
          selectionEnd = selectionEnd + shift,
        )
      }
      caret.move(updatedPosition)
    })
  }
}
