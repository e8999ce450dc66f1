/*
 * Line comment syntax: the prefix text and its comment token type.
 */
package fleet.plugins.textmate.frontend

data class LineCommentInfo(val tokenType: TMElementType.OriginalComment, val prefix: String)
