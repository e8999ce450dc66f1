/*
 * Continues a Swift line comment on Enter when the caret is inside an end-of-line comment and the
 * subclass's isApplicable accepts it. The text left after the caret is made to start with the
 * comment prefix followed by one space. doPreprocess returns false to decline and true once it has
 * acted.
 */
package fleet.mercury.frontend

import andel.dropLeadingWhitespace
import andel.editor.TransientDocument
import andel.editor.TransientEditor
import andel.operation.Operation
import andel.text.textLineAtOffset
import fleet.ast.AST
import fleet.ast.getActualAST
import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.frontend.lang.enterHandler.LineCommentEnterHandler
import fleet.mercury.frontend.util.findParent

abstract class SwiftCommentEnterHandler(private val lineCommentPrefix: String) : LineCommentEnterHandler(SwiftParserTypes.EOL_COMMENT, lineCommentPrefix) {
  protected abstract fun TransientDocument.isApplicable(element: SyntaxNode, offset: Long): Boolean

  private fun getLeafByOffset(root: SyntaxNode, offset: Long): SyntaxNode? {
    // At the end of the text no leaf covers the offset, so the leaf just before it is used.
    val node = root.leafByOffset(offset) ?: root.leafByOffset(offset - 1)
    return when {
      node?.type == TokenType.WHITE_SPACE -> node?.prevSibling() // Only if caret between comment and new empty line below
      node != null -> node.findParent(SwiftParserTypes.EOL_COMMENT) // Not empty comment or caret after comment
      else -> null
    }
  }

  override suspend fun TransientEditor.doPreprocess(): Boolean {
    val root = (getActualAST() as AST).root()
    val offset = currentCaret.offset
    val element = getLeafByOffset(root, offset)
    if (element == null) return false
    if (element.type != SwiftParserTypes.EOL_COMMENT) return false
    // offset == element.startOffset is case where caret placed before the comment, in this case we have nothing to do
    if(offset == element.startOffset) return false
    if (!document.isApplicable(element, offset)) return false

    // This is the text from the caret to the end of its line with leading whitespace dropped, and
    // fromChar keeps its document offset.
    val lineAfterCaret = dropLeadingWhitespace(
      document.text.view().textLineAtOffset(offset.toInt()).fragment(offset)).asCharSequence()

    // With prefix "//" and the caret in "// foo|bar", the rest is "bar", so "// " is inserted
    // before it; a rest of "//bar" only gets a space after the prefix.
    if (!lineAfterCaret.startsWith(lineCommentPrefix)) {
      document.edit(Operation.insertAt(lineAfterCaret.fromChar, "$lineCommentPrefix ", document.text.charCount))
    }
    else if (!lineAfterCaret.startsWith("$lineCommentPrefix ")) {
      document.edit(
        Operation.insertAt(lineAfterCaret.fromChar + lineCommentPrefix.length, " ", document.text.charCount))
    }
    return true
  }
}
