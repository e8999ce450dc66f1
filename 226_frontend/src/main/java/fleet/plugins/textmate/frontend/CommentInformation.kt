/*
 * Holds optional line and block comment syntax; a commenter needs at least one.
 */
package fleet.plugins.textmate.frontend

data class CommentInformation(val line: LineCommentInfo?, val block: BlockCommentInfo?) {

  fun canCreateCommenter() = line != null || block != null
}
