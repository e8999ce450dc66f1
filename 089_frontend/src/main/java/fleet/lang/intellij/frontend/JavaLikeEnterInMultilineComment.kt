package fleet.lang.intellij.frontend

import fleet.ast.getActualAST
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.lang.enterHandler.enterHandlerWrapper

/**
 * Enter inside a multiline comment: [wholeComment] gives the comment a node at the caret lies in (null outside
 * comments); the new line gets its `* ` when the comment is a [docCommentType] or its lines start with `*`, and an
 * unclosed comment is closed.
 */
fun TypingAssistsBuilder.javaLikeEnterInMultilineComment(
  docCommentType: IElementType,
  wholeComment: (SyntaxNode) -> SyntaxNode?,
) {
  val origin = object : JavaLikeEnterInMultilineCommentHandler(docCommentType) {
    override fun getWholeComment(element: SyntaxNode): SyntaxNode? = wholeComment(element)
  }
  enterHandlerWrapper(origin) {
    val root = getActualAST()?.root() ?: return@enterHandlerWrapper false
    val offset = currentCaret.offset
    val element = root.leafByOffset(offset) ?: root.leafByOffset(offset - 1) ?: return@enterHandlerWrapper false
    wholeComment(element) != null
  }
}
