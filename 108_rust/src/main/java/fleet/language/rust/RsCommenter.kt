package fleet.language.rust

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter
import org.rust.lang.core.parser.RustParserDefinition

// TODO: need to implement functions `isDocumentationComment` and `getDocumentationCommentTokenType`
@Suppress("PropertyName")
class RsCommenter : CodeDocumentationAwareCommenter<IElementType> {
  override val lineCommentPrefix: String = "//"
  override val blockCommentPrefix: String = "/*"
  override val blockCommentSuffix: String = "*/"
  override val commentedBlockCommentPrefix: String = "*//*"
  override val commentedBlockCommentSuffix: String = "*//*"
  /**
   * No token type is given for line comments, while block comments use the parser's BLOCK_COMMENT
   * type.
   */
  override val lineCommentTokenType: IElementType? = null
  override val blockCommentTokenType: IElementType = RustParserDefinition.BLOCK_COMMENT
  override val documentationCommentTokenType: IElementType? get() = null
  /**
   * This returns false for every element, including null, so nothing is treated as a doc comment.
   */
  override fun isDocumentationComment(element: SyntaxNode?): Boolean {
    return false
  }

  override val documentationCommentPrefix: String? = null
  override val documentationCommentLinePrefix: String? = null
  override val documentationCommentSuffix: String? = null
}
