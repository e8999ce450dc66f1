package elnovia.model.components.editor

import andel.editor.CaretPosition
import andel.editor.Editor
import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.SimpleMutableEditor
import andel.editor.replaceRange
import andel.text.TextRange
import andel.undo.redoInfo
import andel.undo.undoInfo
import andel.text.substring
import andel.text.textLineAtOffset

/** Replaces the selection of every caret with [text]; each caret ends after what it typed. */
fun MutableEditor.typeIn(text: String) = typeIn(multiCaret.carets.map { text })

private fun MutableEditor.typeIn(texts: List<String>) {
  // From the last caret to the first, so earlier offsets stay valid while later text changes.
  val carets = multiCaret.carets.zip(texts).sortedByDescending { it.first.selection.start }
  for ((caret, text) in carets) {
    val current = multiCaret.caret(caret.caretId) ?: continue
    val range = current.selection
    replaceRange(range, text)
    val moved = multiCaret.caret(caret.caretId) ?: continue
    multiCaret.moveCarets(listOf(moved.move(CaretPosition(range.start + text.length))))
  }
}

// One command, so that the paste and the processors' edits after it are one undo group of the editor's undo log
private fun MutableEditor.runPaste(inputs: List<String>, processors: List<EditorPasteProcessor>) = command(EditorCommandType.EDIT, PasteProcessorsUndoGroupKey) {
  val afterPastes = processors.map { with(it) { beforePaste(inputs) } }
  if (inputs.size == multiCaret.carets.size) typeIn(inputs) else typeIn(inputs.joinToString("\n"))
  afterPastes.forEach { with(it) { afterPaste() } }
}

/** Pastes [text] at every caret, after [processors] had their say. */
fun MutableEditor.paste(text: String, processors: List<EditorPasteProcessor> = emptyList()) =
  runPaste(listOf(text), processors)

/** Pastes one text per caret, in caret order; with another count of texts all of them go to every caret joined by lines. */
fun MutableEditor.pastePerCaret(texts: List<String>, processors: List<EditorPasteProcessor> = emptyList()) =
  runPaste(texts, processors)

/** The selected text of all carets, one line each; null when nothing is selected. */
fun copy(editor: Editor): String? {
  val selections = editor.multiCaret.carets.mapNotNull { it.selectionOrNull() }
  if (selections.isEmpty()) return null
  return selections.joinToString("\n") { editor.document.text.substring(it) }
}

/** Each caret's selection, or the whole line of a caret that selects nothing (its line break included). */
private fun Editor.rangesExpandedToLines(): List<TextRange> = multiCaret.carets.map { caret ->
  caret.selectionOrNull() ?: document.text.textLineAtOffset(caret.offset, includeBreaks = true).let {
    TextRange(it.from, it.toCharWithSeparator)
  }
}

/** Copies the selections, or the lines of carets without one: a piece per caret. */
fun Editor.copyWithExpandNoSelection(): List<String> =
  rangesExpandedToLines().map { document.text.substring(it) }

/** Like [copyWithExpandNoSelection], and deletes what was copied. */
fun MutableEditor.cutWithExpandNoSelection(): List<String> {
  val ranges = rangesExpandedToLines()
  val copied = ranges.map { document.text.substring(it) }
  // within a command, as the paste, so that the cut is a group of the editor's undo log
  command(EditorCommandType.EDIT) { for (range in ranges.distinct().sortedByDescending { it.start }) replaceRange(range, "") }
  return copied
}

/**
 * Undoes the last command of an editor that keeps an undo stack, or else the last group of the editor's undo log (an
 * editor of a document, as the undo action does it); false when there is nothing to undo.
 */
fun MutableEditor.undo(): Boolean = (this as? SimpleMutableEditor)?.undoStack?.undo() ?: (undoInfo(document, undoLog)?.let { abstractUndo(it) } != null)

fun MutableEditor.redo(): Boolean = (this as? SimpleMutableEditor)?.undoStack?.redo() ?: (redoInfo(document, undoLog)?.let { abstractUndo(it) } != null)
