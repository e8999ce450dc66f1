package fleet.frontend.code.inlineCompletion

import andel.intervals.Interval

/**
 * Key selector returning an interval's start offset, used to order highlights by where they begin.
 */
internal object InlineCompletionHighlightingHighlightsComparatorClosure : Function1<Interval, Long> {
  override fun invoke(p1: Interval) = p1.from
}
