package fleet.language.cpp

import com.cpp.lexer.CppTokenTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.commenter.Commenter

/** `//` line comments and `/* */` block comments of C, C++ and CUDA. */
internal class CppCommenter : Commenter<IElementType> {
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
}
