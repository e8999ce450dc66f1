package fleet.frontend.ui.editor

import andel.intervals.Interval
import andel.lines.Line

/** Whether [interval] starts on this line (its end offset included). */
internal fun Line.contains(interval: Interval<Long, *>): Boolean = interval.from in from..to
