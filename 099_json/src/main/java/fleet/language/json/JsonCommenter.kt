package fleet.language.json

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter

/**
 * Commenter for JSON.
 */
class JsonCommenter : CodeDocumentationAwareCommenter<IElementType> {
  override val documentationCommentLinePrefix: String? = null
  override val documentationCommentPrefix: String? = null
  override val documentationCommentSuffix: String? = null
  override val lineCommentTokenType: IElementType? = JsonElementTypes.LINE_COMMENT
  override val blockCommentTokenType: IElementType = JsonElementTypes.BLOCK_COMMENT
  override val documentationCommentTokenType: IElementType?
    get() = null
  override val lineCommentPrefix: String = "//"
  override val blockCommentPrefix: String = "/*"
  override val blockCommentSuffix: String = "*/"
  /**
   * The commented prefix and suffix are the same string.
   */
  override val commentedBlockCommentPrefix: String = "*//*"
  override val commentedBlockCommentSuffix: String = "*//*"

  override fun isDocumentationComment(element: SyntaxNode?): Boolean = false
}
