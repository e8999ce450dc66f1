/*
 * Configures commenting for Python. Only line comments exist, written with the "# " prefix and
 * always forced into indented form. There are no block or documentation comments.
 */
package fleet.language.python

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter
import fleet.frontend.lang.commenter.IndentedCommenter

internal object PythonCommenter : CodeDocumentationAwareCommenter<IElementType>, IndentedCommenter<IElementType> {
  override val lineCommentPrefix: String = "# "
  /**
   * With every block prefix and suffix null, commenting out code can only use the line prefix.
   */
  override val blockCommentPrefix: String? = null
  override val blockCommentSuffix: String? = null
  override val commentedBlockCommentPrefix: String? = null
  override val commentedBlockCommentSuffix: String? = null

  override fun forceIndentedLineComment(): Boolean = true

  /**
   * Existing comments are found by the END_OF_LINE_COMMENT token type. The brace aspect also
   * treats this type as a place where closing is offered.
   */
  override val lineCommentTokenType: IElementType = PyTokenTypes.END_OF_LINE_COMMENT
  override val blockCommentTokenType: IElementType? = null
  /**
   * With no documentation token type, every documentation member gives null or false.
   */
  override val documentationCommentTokenType: IElementType? = null
  override fun isDocumentationComment(element: SyntaxNode?): Boolean = false
  override val documentationCommentPrefix: String? = null
  override val documentationCommentLinePrefix: String? = null
  override val documentationCommentSuffix: String? = null
}
