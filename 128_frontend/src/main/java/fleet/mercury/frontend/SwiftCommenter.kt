package fleet.mercury.frontend

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter
import fleet.mercury.frontend.util.isDocComment

class SwiftCommenter : CodeDocumentationAwareCommenter<IElementType> {
  override val skipNodeTypeVerification: Boolean
    get() = true

  override val lineCommentPrefix = "//"
  override val blockCommentPrefix = "/*"
  override val blockCommentSuffix = "*/"
  /**
   * Null means no separate markers are given for commented block comments.
   */
  override val commentedBlockCommentPrefix: String? = null
  override val commentedBlockCommentSuffix: String? = null
  override val lineCommentTokenType: IElementType? = SwiftParserTypes.EOL_COMMENT
  override val blockCommentTokenType: IElementType? = SwiftParserTypes.BLOCK_COMMENT
  override val documentationCommentTokenType: IElementType? = SwiftParserTypes.BLOCK_COMMENT

  override val documentationCommentLinePrefix = "///"
  override val documentationCommentPrefix = "///"
  override val documentationCommentSuffix = ""
  override fun isDocumentationComment(element: SyntaxNode?): Boolean {
    // A null element is never a documentation comment.
    if (element == null) return false
    return element.isDocComment()
  }
}
