package fleet.frontend.lang.enterHandler

import andel.editor.TransientEditor
import andel.editor.moveCaret
import andel.operation.Operation
import fleet.ast.getActualAST
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.typingSettings
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingMode

/**
 * Enter at the caret: the selection (if any) is replaced by a line break, and the new line starts
 * with the indent [indenter] gives it (none when it gives none or there is no indenter), the caret after that indent.
 */
suspend fun TransientEditor.performEnterWithIndenter(indenter: Indenter?) {
  val selection = currentCaret.selection
  val text = document.text
  val removed = text.view().charSequence(selection.start, selection.end).toString()
  document.edit(Operation.replaceAt(selection.start, removed, "\n", text.charCount))
  val lineStart = selection.start + 1
  moveCaret(lineStart)
  val root = getActualAST()?.root() ?: return
  val indent = indenter?.indent(lineStart, root, document.text, document.fileAddress, document.typingSettings, IndentingMode.ADJUST_ON_ENTER)
    ?.indent ?: return
  document.edit(Operation.insertAt(lineStart, indent, document.text.charCount))
  moveCaret(lineStart + indent.length)
}

@JvmName("performEnterWithIndenterIn")
suspend fun performEnterWithIndenter(editor: TransientEditor, indenter: Indenter?) = editor.performEnterWithIndenter(indenter)
