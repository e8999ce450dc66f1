package fleet.language.css

import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.commenter.Commenter

/**
 * The commenter of CSS and its dialects: [lineStart] is null where the dialect has no line comment,
 * [blockStart2]/[blockEnd2] wrap a block comment that is itself commented out, [lineEndToken] is the
 * token of a line comment and [commentNodeType] the one of a block comment.
 */
internal class CssCommenter(
  lineStart: String?,
  blockStart: String,
  blockEnd: String,
  blockStart2: String,
  blockEnd2: String,
  lineEndToken: IElementType?,
  commentNodeType: IElementType,
) : Commenter<IElementType> {
  override val lineCommentPrefix: String? = lineStart
  override val lineCommentTokenType: IElementType? = lineEndToken
  override val blockCommentPrefix: String = blockStart
  override val blockCommentSuffix: String = blockEnd
  override val blockCommentTokenType: IElementType = commentNodeType
  override val commentedBlockCommentPrefix: String = blockStart2
  override val commentedBlockCommentSuffix: String = blockEnd2
}
