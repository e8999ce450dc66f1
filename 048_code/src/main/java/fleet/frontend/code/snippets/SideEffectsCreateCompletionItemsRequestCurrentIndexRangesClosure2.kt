/*
 * Maps a markup interval to a text range with the same start and end offsets and drops the markup
 * data.
 */
package fleet.frontend.code.snippets

import andel.intervals.Interval
import andel.text.TextRange
import elnovia.model.components.editor.MarkupData

internal object SideEffectsCreateCompletionItemsRequestCurrentIndexRangesClosure2 : (Interval<Long, out MarkupData>) -> TextRange {
  override fun invoke(interval: Interval<Long, out MarkupData>): TextRange =
    TextRange(interval.from, interval.to)
}
