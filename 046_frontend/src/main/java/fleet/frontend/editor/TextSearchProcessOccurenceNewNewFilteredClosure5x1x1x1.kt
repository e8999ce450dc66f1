package fleet.frontend.editor

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.intersectsStrict
import elnovia.model.components.editor.MarkupData

internal class TextSearchProcessOccurenceNewNewFilteredClosure5x1x1x1(
  private val oldIntervals: Intervals<Long, out MarkupData>,
) : (Interval<Long, out MarkupData>) -> Boolean {
  override fun invoke(it: Interval<Long, out MarkupData>): Boolean =
    oldIntervals.query(it.from, it.to).none { old -> old.toRange().intersectsStrict(it.toRange()) }
}
