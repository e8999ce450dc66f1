/*
 * Holds one token as its type plus a position and length.
 */
package fleet.frontend.code.snippets

data class Token(val type: TokenType, val pos: Int, val len: Int)
