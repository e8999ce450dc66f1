package fleet.frontend.code.completion

/**
 * Identifies a prefix matcher by its start offset and case sensitivity.
 */
internal data class MatcherKey(val startOffset: Long, val caseSensitive: Boolean)
