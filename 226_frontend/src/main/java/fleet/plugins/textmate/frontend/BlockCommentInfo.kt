/*
 * Holds a block comment's token type and its opening and closing delimiters.
 */
package fleet.plugins.textmate.frontend

data class BlockCommentInfo(val tokenType: TMElementType.OriginalComment, val prefix: String, val suffix: String)
