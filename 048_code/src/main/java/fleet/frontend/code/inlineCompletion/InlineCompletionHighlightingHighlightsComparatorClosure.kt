/*
 * Returns an interval's start offset, `from`, as a Long, as a selector over highlight intervals
 * keyed by TextAttributesKey.
 */
package fleet.frontend.code.inlineCompletion

import andel.intervals.Interval
import elnovia.model.components.editor.TextAttributesKey

internal object InlineCompletionHighlightingHighlightsComparatorClosure : Function1<Interval<*, TextAttributesKey>, Long> {
  override fun invoke(p1: Interval<*, TextAttributesKey>) = p1.from
}
