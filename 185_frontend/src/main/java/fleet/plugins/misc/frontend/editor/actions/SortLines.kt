/*
 * Sorts, per caret, the whole lines its selection covers, using the given comparator. It computes
 * one replace operation per multi-line selection from the current text. It then applies all of
 * them, composed, in a single EDIT command and restores the caret positions captured beforehand.
 * Sorted lines are rejoined with "\n".
 */
package fleet.plugins.misc.frontend.editor.actions

import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.carets
import andel.editor.setCarets
import andel.operation.composeAll
import andel.text.replaceOperation
import andel.text.textLines

fun MutableEditor.sortLines(comparator: Comparator<String>): Unit {
  val text = document.text
  val lines = text.view().textLines()

  val operations = carets.mapNotNull { caret ->
    val start = caret.selection.start
    val end = caret.selection.end

    val startLine = lines.atCharOffset(start)
    val endLineCandidate = lines.atCharOffset(end)
    // A non-empty selection ending at a line's start excludes that line; such a line starts after
    // offset 0, so prev() exists.
    val endLine = if (endLineCandidate.fromChar == end && end > start) endLineCandidate.prev()!! else endLineCandidate

    if (startLine != endLine) {
      val lines =
        lines
          .subList(startLine.lineNumber.toInt(), endLine.lineNumber.toInt() + 1)
          .map { it.toString() }

      val newText = lines.sortedWith(comparator).joinToString("\n")
      text.view().replaceOperation(startLine.fromChar.toInt(), endLine.toCharExcludingSeparator.toInt(), newText)
    }
    else {
      // A selection within one line, or no selection, contributes no operation.
      null
    }
  }

  val positions = carets.map { it.position }

  command(EditorCommandType.EDIT) {
    this@sortLines.document.edit(composeAll(operations))
    this@sortLines.setCarets(positions)
  }
}
