/*
 * Holds id-tagged text ranges. add and edit return new copies instead of changing this one, edit
 * applies a text Operation to the intervals, and map passes each interval to the given function.
 */
package fleet.frontend.document

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.operation.Operation
import andel.text.TextRange

data class DisabledRanges(private val ranges: Intervals<Long, Unit>) {
  companion object {
    fun empty(): DisabledRanges {
      return DisabledRanges(Intervals.droppingCollapsed().empty())
    }
  }

  fun add(id: Long, range: TextRange): DisabledRanges {
    return copy(ranges = ranges.addIntervals(listOf(Interval(id, range, false, false, Unit))))
  }

  fun edit(op: Operation): DisabledRanges {
    return copy(ranges = ranges.edit(op))
  }

  fun <T> map(f: (Interval<Long, Unit>?) -> T): List<T> {
    return ranges.asIterable().map(f)
  }
}
