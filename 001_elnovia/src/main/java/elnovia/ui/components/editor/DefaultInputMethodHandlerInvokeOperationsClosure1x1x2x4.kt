/*
 * Builds an attributed character iterator over the editor text for a requested offset range. The
 * range is clamped to the text length, and its end is never placed before its start. When a
 * composition exists, the returned text is widened so it also covers the composition.
 */
package elnovia.ui.components.editor

import andel.editor.substring
import andel.text.TextRange

import androidx.compose.runtime.State

import java.text.AttributedCharacterIterator
import java.text.AttributedString

internal class DefaultInputMethodHandlerInvokeOperationsClosure1x1x2x4(
    private val inputMethodState: InputMethodState,
    private val editorDataState: State<EditorData>,
) : (Pair<LongRange, Array<AttributedCharacterIterator.Attribute>>) -> AttributedCharacterIterator {
    override fun invoke(pair: Pair<LongRange, Array<AttributedCharacterIterator.Attribute>>): AttributedCharacterIterator {
        val (textOffsetRange, attributes) = pair
        val compositionRange = inputMethodState.lastCompositionRange
        val text = editorDataState.value.text
        // Example: with 20 chars, a request of 5..30 becomes 5 to 20, and 25..30 becomes the empty
        // range 20 to 20.
        val beginIndex = textOffsetRange.first.coerceAtMost(text.charCount)
        val range = TextRange(
            beginIndex,
            textOffsetRange.last.coerceAtLeast(beginIndex)
                .coerceAtMost(text.charCount)
        )

        return if (compositionRange == null) {
            val res = text.substring(range)
            AttributedString(res).iterator
        } else {
            // Example: a request from 5 to 8 with a composition from 10 to 14 returns the text
            // from 5 to 14, including the gap between them.
            text.substring(
                TextRange(
                    minOf(range.start, compositionRange.start),
                    maxOf(range.end, compositionRange.end).coerceAtMost(text.charCount)
                )
            ).let {
                AttributedString(it).iterator
            }
        }
    }
}
