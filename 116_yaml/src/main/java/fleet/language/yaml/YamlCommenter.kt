/*
 * Describes YAML comment syntax to the commenter: there are only "#" line comments, built from
 * COMMENT tokens. Every block-comment and documentation member is null, and isDocumentationComment
 * returns false for any element, including null.
 */
package fleet.language.yaml

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter
import fleet.org.jetbrains.yaml.YAMLTokenTypes

internal class YamlCommenter : CodeDocumentationAwareCommenter<IElementType> {
  override val documentationCommentLinePrefix: String? = null

  override val documentationCommentPrefix: String? = null

  override fun isDocumentationComment(element: SyntaxNode?): Boolean {
    return false
  }

  override val documentationCommentTokenType: IElementType? = null

  override val documentationCommentSuffix: String? = null

  /**
   * Line comments are recognised by this token type, and new ones are written with the "#" prefix
   * below.
   */
  override val lineCommentTokenType: IElementType? = YAMLTokenTypes.COMMENT

  override val blockCommentTokenType: IElementType? = null

  override val lineCommentPrefix: String = "#"

  override val blockCommentPrefix: String? = null

  override val blockCommentSuffix: String? = null

  override val commentedBlockCommentPrefix: String? = null

  override val commentedBlockCommentSuffix: String? = null
}
