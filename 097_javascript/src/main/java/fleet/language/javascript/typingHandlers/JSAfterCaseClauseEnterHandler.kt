/*
 * Before Enter is applied, re-indents the line holding a case clause's colon when the caret
 * follows that colon, with only whitespace allowed between them. The AST is used to confirm the
 * colon belongs to a CASE_CLAUSE. indentLine asks the document's indenter for the wanted indent
 * and replaces the line's leading whitespace with it. Nothing happens after Enter.
 */
package fleet.language.javascript.typingHandlers

import andel.editor.TransientEditor
import andel.leadingWhiteSpaceAtOffset
import andel.leadingWhitespace
import andel.operation.Operation
import andel.text.textLineAtOffset

import fleet.ast.getActualAST
import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.typingSettings
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.enterHandler.EnterHandler
import fleet.frontend.lang.indent.indenter

object JSAfterCaseClauseEnterHandler: EnterHandler {
  override suspend fun TransientEditor.preprocessEnter() {
    val root = getActualAST()!!.root()
    val text = document.text
    val offset = currentCaret.offset
    // skip the whitespace before the caret to reach the character that precedes it
    val curlyBraceStartOffset = offset - leadingWhiteSpaceAtOffset(text.view(), offset.toInt())
    // For the text "case 1:  " with the caret at offset 9, two whitespace characters precede the
    // caret, so the offset becomes 7. The leaf at 6 must be the colon, otherwise Enter proceeds
    // untouched.
    val node = leafByOffset(root, curlyBraceStartOffset - 1)?.takeIf { it.type == JSTokenTypes.COLON } ?: return
    if (node.parent()?.type != JSElementTypes.CASE_CLAUSE) return
    indentLine(node.startOffset, IndentingMode.ADJUST_EXISTING_LINE)
  }

  override suspend fun TransientEditor.postProcessEnter() {
  }

  private suspend fun TransientEditor.indentLine(
    offset: Long,
    mode: IndentingMode,
  ) {
    val document = document
    val psiAst = getActualAST()!!.root()
    val typingIndenter =
      document.indenter?.indent(
        offset,
        psiAst,
        document.text,
        document.fileAddress,
        document.typingSettings,
        mode,
      )
    // If there is no indenter, or it gives no result, the line is left as it is.
    if (typingIndenter != null) {
      val indentText = typingIndenter.indent
      val line = document.text.view().textLineAtOffset(offset.toInt())
      val wsInfo = line.leadingWhitespace()
      // Only the leading whitespace is swapped for the computed indent. The document's current
      // length is passed along with the edit.
      document.edit(Operation.replaceAt(line.fromChar,
                                        wsInfo,
                                        indentText,
                                        document.text.charCount))
    }
  }
}
