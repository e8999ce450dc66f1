package fleet.frontend.lang.commenter

import org.jetbrains.annotations.NonNls

/**
 * Provides language-specific data pertaining to comment handling
 * (e.g. comment prefix for different types of comments)
 * for code commenting algorithms.
 */
interface Commenter<T> {
  /**
   * @return The prefix used for commenting a single line.
   */
  val lineCommentPrefix: @NonNls String?

  val lineCommentPrefixes: List<String>
    get() = listOfNotNull(lineCommentPrefix)

  /**
   * @return The prefix used for the block comment.
   */
  val blockCommentPrefix: @NonNls String?

  /**
   * @return The suffix used for the block comment.
   */
  val blockCommentSuffix: @NonNls String?

  /**
   * @return The prefix used for the commented (inactive) block comment. May return null if
   * the comment uses the same prefix as the block comment.
   */
  val commentedBlockCommentPrefix: @NonNls String?

  /**
   * @return The suffix used for the commented (inactive) block comment. May return null if
   * the comment uses the same suffix as the block comment.
   */
  val commentedBlockCommentSuffix: @NonNls String?

  /**
   * @return The token type used for the line comment.
   */
  val lineCommentTokenType: T?

  /**
   * @return The token type used for the block comment.
   */
  val blockCommentTokenType: T?

  /**
   * @return true if block comment has full line comment,
   * false if the comment is applied to a selection inside a line
   */
  val blockCommentRequiresFullLineSelection: Boolean get() = false
  /**
   * @return true if verification of line and block comment nodes should not be performed.
   *
   * It might be needed for the languages where it is impossible to say the type of the node by the node itself
   * and it requires additional processing.
   */
  val skipNodeTypeVerification: Boolean get() = false
}
