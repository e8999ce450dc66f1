package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperElementTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter

class AmperCommenter : CodeDocumentationAwareCommenter<IElementType> {
  override val lineCommentTokenType = AmperElementTypes.LINE_COMMENT
  override val blockCommentTokenType = AmperElementTypes.BLOCK_COMMENT
  override val documentationCommentTokenType: IElementType? get() = null

  override val lineCommentPrefix = "//"
  override val blockCommentPrefix = "/*"
  override val blockCommentSuffix = "*/"

  /**
   * The prefix and suffix for a block comment nested inside commented-out text are the same
   * four-character sequence.
   */
  override val commentedBlockCommentPrefix = "*//*"
  override val commentedBlockCommentSuffix = "*//*"

  override fun isDocumentationComment(element: SyntaxNode?): Boolean {
    return false
  }

  override val documentationCommentPrefix: String? = null
  override val documentationCommentLinePrefix: String? = null
  override val documentationCommentSuffix: String? = null
}
