package fleet.frontend.lang.indent

import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.editor.insertBeforeCaret
import andel.editor.moveAllCarets
import andel.editor.runForEachCaret
import andel.undo.DefaultUndoGroupKey
import andel.undo.UndoGroupKey
import fleet.ast.getActualAstAtOffset
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.typingSettings
import fleet.frontend.lang.IndentingMode

/**
 * Starts a new line below the line of each caret, leaving the rest of the line as it is; the caret
 * goes to the new line, indented as the language wants it (else as the line above).
 */
fun MutableEditor.newLine(undoGroupKey: UndoGroupKey? = null) {
  command(EditorCommandType.EDIT, undoGroupKey ?: DefaultUndoGroupKey) {
    moveAllCarets(IndentNewLineClosure1x1(this@newLine))
    runForEachCaret {
      insertBeforeCaret("\n")
      insertBeforeCaret(indentAtCaret(IndentingMode.ADJUST_ON_ENTER))
    }
  }
}

/**
 * Starts a new line above the line of each caret; the caret goes to the new line, indented as the
 * language wants it (else as the line below it).
 */
fun MutableEditor.newLineAbove(undoGroupKey: UndoGroupKey? = null) {
  command(EditorCommandType.EDIT, undoGroupKey ?: DefaultUndoGroupKey) {
    moveAllCarets(IndentNewLineAboveClosure1x1(this@newLineAbove))
    runForEachCaret { insertBeforeCaret("\n") }
    val up = IndentNewLineAboveClosure1x2(this@newLineAbove)
    moveAllCarets { caret -> up(caret) ?: caret }
    runForEachCaret { insertBeforeCaret(indentAtCaret(IndentingMode.ADJUST_EXISTING_LINE, currentCaret.offset + 1)) }
  }
}

/**
 * The indent the language's indenter gives the caret's line, else the one [PreserveLineOffsetIndenter] keeps for the line
 * at [fallbackOffset] (the new line above takes the one below it).
 */
private fun TransientEditor.indentAtCaret(mode: IndentingMode, fallbackOffset: Long = currentCaret.offset): String {
  val offset = currentCaret.offset
  val text = document.text
  val root = getActualAstAtOffset(offset)?.root()
  val indent = root?.let { document.getIndenter()?.indent(offset, it, text, document.fileAddress, document.typingSettings, mode) }
  return (indent ?: PreserveLineOffsetIndenter.indent(fallbackOffset, text, mode)).indent
}
