package fleet.language.go

import fleet.com.goide.GoParserDefinition
import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.commenter.Commenter

internal class GoCommenter() : Commenter<IElementType> {
  override val lineCommentPrefix: String = "//"
  override val lineCommentTokenType: IElementType = GoParserDefinition.Lazy.LINE_COMMENT
  override val blockCommentPrefix: String = "/*"
  override val blockCommentSuffix: String = "*/"
  override val blockCommentTokenType: IElementType = GoParserDefinition.Lazy.MULTILINE_COMMENT
  /**
   * Null means no special prefix or suffix is defined for commenting out code that already
   * contains block comments.
   */
  override val commentedBlockCommentPrefix: String? = null
  override val commentedBlockCommentSuffix: String? = null
}
