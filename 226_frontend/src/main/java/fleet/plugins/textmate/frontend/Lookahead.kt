/*
 * Bundles whitespace count, lookahead and indent as one immutable, value-compared triple of
 * integers.
 */
package fleet.plugins.textmate.frontend

internal data class Lookahead(val whitespaceCount: Int, val lookahead: Int, val indent: Int)
