package fleet.plugins.textmate.frontend

/**
 * Value holder; data class equality compares whitespaceCount, lookahead and indent together.
 */
private data class Lookahead(val whitespaceCount: Int, val lookahead: Int, val indent: Int)
