/*
 * Describes TOML comment syntax for the editor's commenter: line comments start with "#" and use
 * the COMMENT token, and every block-comment setting is null.
 */
package fleet.language.toml

import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.commenter.Commenter
import org.toml.lang.psi.TomlElementTypes

class TomlCommenter : Commenter<IElementType> {
  override val blockCommentTokenType: IElementType? = null
  override val lineCommentTokenType: IElementType = TomlElementTypes.COMMENT
  override val lineCommentPrefix: String = "#"
  override val commentedBlockCommentPrefix: Nothing? = null
  override val commentedBlockCommentSuffix: Nothing? = null
  override val blockCommentPrefix: Nothing? = null
  override val blockCommentSuffix: Nothing? = null
}
