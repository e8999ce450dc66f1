package fleet.language.cpp

import com.cpp.lexer.CppTokenTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter

/**
 * `//` line comments, `/* */` block comments and `/** */` doc comments of C, C++ and CUDA. It knows the doc
 * comments because Join Lines in comments (CommentJoinLinesHandler) works only with such a commenter.
 */
internal class CppCommenter : CodeDocumentationAwareCommenter<IElementType> {
  override val lineCommentPrefix: String = "//"
  override val lineCommentTokenType: IElementType = CppTokenTypes.EOL_COMMENT
  override val blockCommentPrefix: String = "/*"
  override val blockCommentSuffix: String = "*/"
  override val blockCommentTokenType: IElementType = CppTokenTypes.BLOCK_COMMENT
  /**
   * Null: block comments do not nest, and no special prefix or suffix is defined for commenting out
   * code that already contains them.
   */
  override val commentedBlockCommentPrefix: String? = null
  override val commentedBlockCommentSuffix: String? = null
  override val documentationCommentTokenType: IElementType = CppTokenTypes.DOXYGEN_BLOCK_COMMENT
  override val documentationCommentPrefix: String = "/**"
  /**
   * Null: the join handler drops this prefix from any next line that starts with it, in a comment or not, and a C
   * line often starts with `*p`.
   */
  override val documentationCommentLinePrefix: String? = null
  override val documentationCommentSuffix: String = "*/"
  override fun isDocumentationComment(element: SyntaxNode?): Boolean = element?.type == CppTokenTypes.DOXYGEN_BLOCK_COMMENT
}
