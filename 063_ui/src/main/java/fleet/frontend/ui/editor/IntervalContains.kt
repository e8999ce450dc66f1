package fleet.frontend.ui.editor

import andel.intervals.Interval

/** Whether [other] lies within this interval, edges included. */
internal fun Interval<*, *>.contains(other: Interval<*, *>): Boolean =
  from <= other.from && other.to <= to
