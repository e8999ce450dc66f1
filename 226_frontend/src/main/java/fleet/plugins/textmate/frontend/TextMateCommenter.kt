/*
 * Adapts CommentInformation to the frontend Commenter interface. tmCommenter returns null unless
 * canCreateCommenter holds, so callers must handle having no commenter. The getters read
 * commentInformation on each access instead of caching it.
 */
package fleet.plugins.textmate.frontend

import fleet.frontend.lang.commenter.Commenter

fun tmCommenter(commentInformation: CommentInformation) : Commenter<*>? {
  return if (commentInformation.canCreateCommenter())
    TextMateCommenter(commentInformation)
  else null
}

internal class TextMateCommenter(private val commentInformation: CommentInformation) : Commenter<Any> {
  /**
   * Null when no line comment is defined, and likewise for the block getters below.
   */
  override val lineCommentTokenType get() = commentInformation.line?.tokenType
  override val lineCommentPrefix get() = commentInformation.line?.prefix

  override val blockCommentTokenType get() = commentInformation.block?.tokenType
  override val blockCommentPrefix get() = commentInformation.block?.prefix
  override val blockCommentSuffix get() = commentInformation.block?.suffix

  /**
   * Always null, for both this prefix and the suffix below.
   */
  override val commentedBlockCommentPrefix: String?
    get() = null

  override val commentedBlockCommentSuffix: String?
    get() = null
}
