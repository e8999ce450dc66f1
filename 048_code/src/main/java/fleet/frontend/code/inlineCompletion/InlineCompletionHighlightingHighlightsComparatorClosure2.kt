package fleet.frontend.code.inlineCompletion

import andel.intervals.Interval

/**
 * Key selector returning an interval's end offset, used to break ties between highlights sharing a
 * start.
 */
internal object InlineCompletionHighlightingHighlightsComparatorClosure2 : Function1<Interval, Long> {
  override fun invoke(p1: Interval) = p1.to
}
