/*
 * Returns an interval's end offset, `to`, as a Long; it pairs with the start-offset selector over
 * the same interval type.
 */
package fleet.frontend.code.inlineCompletion

import andel.intervals.Interval
import elnovia.model.components.editor.TextAttributesKey

internal object InlineCompletionHighlightingHighlightsComparatorClosure2 : Function1<Interval<*, TextAttributesKey>, Long> {
  override fun invoke(p1: Interval<*, TextAttributesKey>) = p1.to
}
