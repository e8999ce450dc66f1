/*
 * Declares comment syntax for vgo files: only line comments are supported, starting with "//" and
 * lexed as VgoTokenTypes.COMMENT. Every block and documentation comment prefix, suffix and token
 * type is null, so callers get no block or documentation comment form.
 */
package fleet.language.go

import fleet.com.goide.vgo.mod.VgoTokenTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter

class VgoCommenter : CodeDocumentationAwareCommenter<IElementType> {
  override val lineCommentPrefix: String
    get() = "//"

  override val blockCommentPrefix: String?
    get() = null

  override val blockCommentSuffix: String?
    get() = null

  override val commentedBlockCommentPrefix: String?
    get() = null

  override val commentedBlockCommentSuffix: String?
    get() = null

  override val lineCommentTokenType: IElementType
    get() = VgoTokenTypes.COMMENT

  override val blockCommentTokenType: IElementType?
    get() = null

  override val documentationCommentTokenType: IElementType?
    get() = null

  override val documentationCommentPrefix: String?
    get() = null

  override val documentationCommentLinePrefix: String?
    get() = null

  override val documentationCommentSuffix: String?
    get() = null

  /**
   * Always false, consistent with the null documentation comment token type and prefixes above.
   */
  override fun isDocumentationComment(element: SyntaxNode?): Boolean {
    return false
  }
}
