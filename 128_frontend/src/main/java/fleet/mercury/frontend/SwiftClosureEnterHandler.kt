/*
 * Turns Enter inside a Swift closure, just after its opening brace or `in` keyword, into a clean
 * line break. If only whitespace separates the caret from the closing brace or the end of text,
 * that gap is replaced by one newline and the new line is auto-indented. Every unmet check returns
 * early without editing.
 */
package fleet.mercury.frontend

import andel.editor.MutableDocument
import andel.editor.TransientEditor
import andel.operation.Operation
import fleet.ast.AST
import fleet.ast.getActualAST
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.length
import fleet.com.jetbrains.lang.syntax.sequenceLeft
import fleet.com.jetbrains.lang.syntax.sequenceRight
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.frontend.lang.enterHandler.PreprocessingEnterHandler
import fleet.mercury.frontend.util.editWithAutoIndentAt

internal class SwiftClosureEnterHandler : PreprocessingEnterHandler() {
  override suspend fun TransientEditor.preprocessEnter() {
    val offset = currentCaret.offset
    val document = this.document
    val text = document.text
    // The caret must sit on an existing character; at the very end of the text there is no leaf to
    // inspect.
    if(offset !in 0 until text.charCount) return
    val root = (getActualAST() as AST?)?.root() ?: return
    val element = root.leafByOffset(offset) ?: return
    if(element.parent()?.type != SwiftParserTypes.CLOSURE_EXPRESSION) return
    // A whitespace leaf that already holds a newline means the closure body is already split
    // across lines.
    if(element.type == TokenType.WHITE_SPACE && element.text.contains('\n')) return
    val elementBefore = element.sequenceLeft(includeSelf = true).firstOrNull { it.length > 0 && it.type != TokenType.WHITE_SPACE}
    // Only a preceding brace or `in` keyword enables the rewrite; for example, in "{ x in |}" the
    // scan finds `in`.
    val forceIndentAfter = elementBefore?.let { FORCE_INDENT_IN_CLOSURE_AFTER.contains(it.type as? IElementType) } == true
    if (!forceIndentAfter) return
    val elementAfter = element.sequenceRight().firstOrNull { it.length > 0 && it.type != TokenType.WHITE_SPACE}

    // A missing next token is treated like a closing brace, so the replaced range then runs to the
    // end of the text.
    val isRBraceAfter = elementAfter == null || elementAfter.type == SwiftParserTypes.R_CURLY

    if (isRBraceAfter) {
      val originalOrigin = elementAfter?.startOffset ?: text.charCount
      // Replace everything between the caret and the closing brace with a single line break
      val invisibleSymbolsInBraces = document.text.view().string(offset.toInt(), originalOrigin.toInt())
      document.edit(Operation.replaceAt(offset, invisibleSymbolsInBraces, "\n", document.text.charCount))
      // The edit changed the text, so the AST is read again before indenting the line that starts
      // just past the inserted newline.
      val indentOffset = offset + 1
      (document as MutableDocument).editWithAutoIndentAt(indentOffset, (getActualAST() as AST?)?.root() ?: return)
    }
  }

  companion object {
    private val FORCE_INDENT_IN_CLOSURE_AFTER = TokenSet.create(SwiftParserTypes.IN, SwiftParserTypes.L_CURLY)
  }
}
