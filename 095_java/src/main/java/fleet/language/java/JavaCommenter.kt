/*
 * Supplies Java's comment syntax to the editor's commenting features: line, block and Javadoc
 * prefixes, suffixes and token types, plus a check that recognises Javadoc nodes by their type.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.JavaDocElementType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter

class JavaCommenter : CodeDocumentationAwareCommenter<IElementType> {
  override val lineCommentPrefix: String = "//"
  override val blockCommentPrefix: String = "/*"
  override val blockCommentSuffix: String = "*/"
  /**
   * Both stay null, so no separate markers are given for block comments that are themselves
   * commented out.
   */
  override val commentedBlockCommentPrefix: String? = null
  override val commentedBlockCommentSuffix: String? = null
  override val lineCommentTokenType: IElementType = JavaTokenType.END_OF_LINE_COMMENT
  override val blockCommentTokenType: IElementType = JavaTokenType.C_STYLE_COMMENT
  override val documentationCommentTokenType: IElementType = JavaDocElementType.DOC_COMMENT
  override val documentationCommentPrefix: String = "/**"
  /**
   * Prefix placed at the start of each inner line of a documentation comment.
   */
  override val documentationCommentLinePrefix: String = "*"
  override val documentationCommentSuffix: String = "*/"

  /**
   * A null element yields false, since its null type never equals the documentation comment type.
   */
  override fun isDocumentationComment(element: SyntaxNode?): Boolean {
    return element?.type == documentationCommentTokenType
  }
}
