/*
 * Handles Enter inside a character-literal token in two steps. Preprocessing moves the caret to
 * the literal's start and reports true only when the caret is in such a token. Postprocessing
 * inserts the indenter's ADJUST_ON_ENTER indent at the caret and moves the caret past it.
 */
package fleet.frontend.lang.enterHandler

import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.operation.Operation

import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.editorconfig.getFileAddress
import fleet.frontend.editor.editorconfig.getTypingSettings
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.indent.getIndenter

@Suppress("DuplicatedCode")
open class CharLiteralEnterHandler(private val charLiteralTokenType: Any) : EnterHandlerAdapter() {
  override suspend fun TransientEditor.doPreprocess(): Boolean {
    // The !! throws if no current AST is available.
    val root = getActualAST()!!.root()
    val offset = currentCaret.offset

    // If no leaf is found, or the leaf is not a char literal, the handler declines.
    val element = root.leafByOffset(offset) ?: return false
    if (element.type != charLiteralTokenType) return false

    multiCaret.moveCarets(listOf(currentCaret.move(CaretPosition(element.startOffset))))
    return true
  }

  override suspend fun TransientEditor.doPostprocess() {
    val root = getActualAST()!!.root()
    val offset = currentCaret.offset

    // With no indenter or no result, the indent is empty and only the caret moves.
    val indent = document
      .getIndenter()
      ?.indent(
        offset,
        root,
        document.text,
        document.getFileAddress(),
        document.getTypingSettings(),
        IndentingMode.ADJUST_ON_ENTER)
      ?.indent ?: ""
    document.edit(
      Operation.insertAt(
        offset,
        indent,
        document.text.charCount))
    // The caret lands one character beyond the inserted indent.
    multiCaret.moveCarets(
      listOf(currentCaret.move(CaretPosition(offset + indent.length + 1L))))
  }
}
