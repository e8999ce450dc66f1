/*
 * Describes a completion span by start, end and caret offsets, and derives the typed prefix and
 * the span length from them.
 */
package fleet.plugins.dotnet.frontend.features.proj

import kotlin.ranges.coerceAtLeast

data class CompletionSelection(
    val text: String,
    val startOffset: Long,
    val endOffset: Long,
    val caretOffset: Long,
) {
    /**
     * A caret before startOffset is clamped to an empty prefix; start 10 with caret 13 gives the
     * first 3 characters of text.
     */
    val completionPrefix: String
        get() = text.subSequence(0, (caretOffset - startOffset).coerceAtLeast(0).toInt())
            .toString()

    val length: Int
        get() = (endOffset - startOffset).toInt()
}
