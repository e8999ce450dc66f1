/*
 * Describes shell comment syntax: every prefix is "#", and no suffix is set. Only the line comment
 * has a token type, ShTokenTypes.COMMENT; the documentation and block comment token types are
 * null.
 */
package fleet.language.shell

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.sh.lexer.ShTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter

class ShellCommenter : CodeDocumentationAwareCommenter<IElementType> {

  override val documentationCommentTokenType: IElementType?
    get() = null

  override val documentationCommentPrefix: String
    get() = "#"

  override val documentationCommentLinePrefix: String
    get() = "#"

  override val documentationCommentSuffix: String?
    get() = null

  override val lineCommentTokenType: IElementType
    get() = ShTokenTypes.COMMENT

  override val lineCommentPrefix: String
    get() = "#"

  /**
   * Always false, so no syntax node counts as a documentation comment, which matches the null
   * documentation token type.
   */
  override fun isDocumentationComment(element: SyntaxNode?): Boolean = false

  override val blockCommentTokenType: IElementType?
    get() = null

  override val blockCommentPrefix: String
    get() = "#"

  override val blockCommentSuffix: String?
    get() = null

  override val commentedBlockCommentPrefix: String
    get() = "#"

  override val commentedBlockCommentSuffix: String?
    get() = null
}
