/*
 * Turns one search-match interval into a caret whose three positions come from the match bounds.
 */
package fleet.frontend.editor

import andel.editor.CaretPosition
import andel.intervals.Interval
import elnovia.model.components.editor.MarkupData

internal object TextSearchSelectAllOccurrencesCaretsClosure : (Interval<Long, out MarkupData>) -> CaretPosition {
  /**
   * The match start is passed twice, then the match end, so a match spanning 10..15 gives
   * CaretPosition(10, 10, 15).
   */
  override fun invoke(interval: Interval<Long, out MarkupData>) = CaretPosition(interval.from, interval.from, interval.to)
}
