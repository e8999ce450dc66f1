package fleet.language.groovy

import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.commenter.Commenter
import fleet.org.jetbrains.plugins.groovy.lang.lexer.GroovyTokenTypes

internal class GroovyCommenter : Commenter<IElementType> {
  override val lineCommentPrefix: String = "//"
  override val lineCommentTokenType: IElementType = GroovyTokenTypes.mSL_COMMENT
  override val blockCommentPrefix: String = "/*"
  override val blockCommentSuffix: String = "*/"
  override val blockCommentTokenType: IElementType = GroovyTokenTypes.mML_COMMENT
  /**
   * Null means no special prefix or suffix is defined for commenting out code that already
   * contains block comments.
   */
  override val commentedBlockCommentPrefix: String? = null
  override val commentedBlockCommentSuffix: String? = null
}
