/*
 * Describes XML comment syntax for the indented commenter, which has block comments only, uses
 * comment character tokens as the block type and skips node type verification.
 */
package fleet.language.xml

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.xml.XmlTokenType
import fleet.frontend.lang.commenter.IndentedCommenter

class XmlCommenter : IndentedCommenter<IElementType> {
  override val lineCommentPrefix: String? = null
  override val blockCommentPrefix: String = "<!--"
  override val blockCommentSuffix: String = "-->"
  /**
   * These markers are escaped with entities, so a nested comment's delimiters stop acting as
   * delimiters inside an outer comment.
   */
  override val commentedBlockCommentPrefix: String = "&lt;!&ndash;"
  override val commentedBlockCommentSuffix: String = "&ndash;&gt;"
  override val lineCommentTokenType: IElementType? = null
  override val blockCommentTokenType: IElementType? = XmlTokenType.XML_COMMENT_CHARACTERS

  override val skipNodeTypeVerification: Boolean = true

  override fun forceIndentedLineComment(): Boolean = true
}
