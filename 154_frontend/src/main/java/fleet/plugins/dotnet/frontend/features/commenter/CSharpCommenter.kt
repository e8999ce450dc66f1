package fleet.plugins.dotnet.frontend.features.commenter

import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.commenter.Commenter
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

class CSharpCommenter : Commenter<IElementType> {
  override val lineCommentPrefix: String = "//"
  override val blockCommentPrefix: String = "/*"
  override val blockCommentSuffix: String = "*/"
  /**
   * Both commented-block markers are null, so no replacement markers are supplied for them.
   */
  override val commentedBlockCommentPrefix: String? = null
  override val commentedBlockCommentSuffix: String? = null
  override val lineCommentTokenType: IElementType = CSharpTokenType.END_OF_LINE_COMMENT
  override val blockCommentTokenType: IElementType = CSharpTokenType.C_STYLE_COMMENT
}
