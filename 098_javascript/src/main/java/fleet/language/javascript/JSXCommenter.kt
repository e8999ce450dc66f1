package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSStubElementTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.commenter.IndentedCommenter

class JSXCommenter : IndentedCommenter<IElementType> {
  override val lineCommentPrefix: String? = null
  override val blockCommentPrefix: String = "{/*"
  override val blockCommentSuffix: String = "*/}"
  override val commentedBlockCommentPrefix: String? = null
  override val commentedBlockCommentSuffix: String? = null
  override val lineCommentTokenType: IElementType? = null
  /**
   * Block comments already present are recognized by the XML_JS_SCRIPT element type.
   */
  override val blockCommentTokenType: IElementType? = JSStubElementTypes.XML_JS_SCRIPT
  override fun forceIndentedLineComment(): Boolean = true
  override fun forceIndentedBlockComment(): Boolean = true
  override val skipNodeTypeVerification: Boolean = true
}
