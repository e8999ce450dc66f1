/*
 * Moves the lines under a single caret, or under its selection, one line up or down inside one
 * EDIT command. moveLinesUp and moveLinesDown both delegate to moveLines. It finds the block's
 * first and last line, builds text operations against the unedited text, applies them, then shifts
 * the caret and selection by the distance the block moved. Nothing changes with several carets, or
 * when the block already touches the document's start (up) or end (down).
 */
package fleet.plugins.misc.frontend.editor.actions

import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.carets
import andel.editor.moveCarets
import andel.operation.Operation
import andel.operation.plus
import andel.text.textLines

fun MutableEditor.moveLinesUp() = moveLines(true)

fun MutableEditor.moveLinesDown() = moveLines(false)

private fun MutableEditor.moveLines(up: Boolean) {
  // The call returns before any command runs when there are two or more carets.
  if (carets.size > 1)
    return // do nothing for multiple carets
  val caret = carets.first()
  command(EditorCommandType.EDIT) {
    val text = this@moveLines.document.text
    val lines = text.view().textLines(true)
    val offset = caret.offset
    val selection = caret.hasSelection()

    val firstLine = if (selection) lines.atCharOffset(caret.selection.start) else lines.atCharOffset(offset)
    // A selection that ends exactly at a line's start does not take in that line. For example,
    // selecting 0..4 where the second line starts at 4 keeps the block to the first line. If there
    // is no previous line, the end line is kept.
    val lastLine = if (selection) {
      val endLine = lines.atCharOffset(caret.selection.end)
      if (endLine.fromChar == caret.selection.end) {
        endLine.prev() ?: endLine
      }
      else {
        endLine
      }
    }
    else lines.atCharOffset(offset)
    val lineText = text.view().string(firstLine.fromChar.toInt(), lastLine.toCharIncludingSeparator.toInt())

    if (up) {
      if (!firstLine.isFirstLine) {
        val prev = requireNotNull(firstLine.prev()) {
          "The line ${firstLine} is not the first one, should be fine to ask for the prev one."
        }
        val prevLineWithoutSeparator = text.view().string(prev.fromChar.toInt(), prev.toCharExcludingSeparator.toInt())
        val lineTextWithoutSeparator = text.view().string(firstLine.fromChar.toInt(), lastLine.toCharExcludingSeparator.toInt())

        // Swaps the previous line's text with the block's text and leaves separators in place. All
        // four operations use offsets and the length of the original text.
        val deletePrev = Operation.deleteAt(prev.fromChar, prevLineWithoutSeparator, text.charCount)
        val insertText = Operation.insertAt(prev.fromChar, lineTextWithoutSeparator, text.charCount)
        val deleteText = Operation.deleteAt(firstLine.fromChar, lineTextWithoutSeparator, text.charCount)
        val insertPrev = Operation.insertAt(lastLine.toCharExcludingSeparator, prevLineWithoutSeparator, text.charCount)

        this@moveLines.document.edit(deletePrev + insertText + deleteText + insertPrev)
        // Offset and both selection ends move back by the previous line's lengthL; with lengthL 3,
        // a caret at 5 lands at 2.
        val delta = prev.lengthL
        val move = caret.copy(position = CaretPosition(caret.offset - delta, caret.selection.start - delta, caret.selection.end - delta))
        this@moveLines.moveCarets(listOf(move))
      } //TODO: else if first line - select it
    }
    else {
      if (!lastLine.isLastLine) {
        val next = requireNotNull(lastLine.next()) {
          "The line ${lastLine} is not the last one, should be fine to ask for the next one."
        }

        // A final line that is only "\n", or the empty line after a final line break, leaves no room to move below, so
        // nothing is edited.
        if (next.isLastLine && (next.lengthL == 0L || next.lengthL == 1L && next.toString() == "\n"))
        //we are already at the end of the document, new lines can't be added
          return@command
        // Removes the whole block, separator included, and reinserts it after the next line's
        // separator.
        val delete = Operation.deleteAt(firstLine.fromChar,
                                        lineText,
                                        text.charCount)
        // A next line without a trailing newline ends the document, so the block goes in as a
        // newline followed by its text without separator. For example, block "ab\n" at 0 and next
        // line "cd" become "cd\nab".
        val add = if (next.asCharSequence().endsWith("\n")) {
          lineText
        }
        else {
          "\n${text.view().string(firstLine.fromChar.toInt(), lastLine.toCharExcludingSeparator.toInt())}"
        }
        val insert = Operation.insertAt(next.toCharIncludingSeparator, add, text.charCount)

        this@moveLines.document.edit(delete + insert)
        // Adds 1 for the newline inserted in front of the block; in the example above, a caret at
        // 1 moves by 3 to 4.
        val delta = if (next.asCharSequence().endsWith("\n")) {
          next.lengthL
        }
        else {
          next.lengthL + 1L // additional eol's length
        }
        val move = caret.copy(position = CaretPosition(caret.offset + delta, caret.selection.start + delta, caret.selection.end + delta))
        this@moveLines.moveCarets(listOf(move))
      } //TODO: else if last line - select it
    }
  }
}
