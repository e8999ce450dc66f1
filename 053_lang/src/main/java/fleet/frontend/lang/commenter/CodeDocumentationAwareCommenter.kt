package fleet.frontend.lang.commenter

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Extends a commenter with documentation-comment data. When documentationCommentPrefix is null, a
 * documentation comment is treated as lines sharing a common prefix rather than one block.
 */
interface CodeDocumentationAwareCommenter<T> : Commenter<T> {
  /**
   * The token type for a complete documentation comment
   * (usually a block comment that starts with `/` followed by several asterisks).
   */
  val documentationCommentTokenType: T?

  /**
   * The string prefix for a complete documentation comment. May be null, in which case
   * it is assumed that the documentation comment consists of individual lines with a certain prefix.
   * A common use case is a comment that starts with a certain marker
   * (e.g. slash followed by several asterisks) and ends with asterisk and slash,
   * with all other lines in between starting with an asterisk.
   */
  val documentationCommentPrefix: String?

  /**
   * A prefix that is inserted at the beginning of each line in a block comment
   * when a "Join Lines" operation is performed in that comment.
   */
  val documentationCommentLinePrefix: String?

  /**
   * The string suffix for a complete documentation comment.
   */
  val documentationCommentSuffix: String?

  fun isDocumentationComment(element: SyntaxNode?): Boolean
}
