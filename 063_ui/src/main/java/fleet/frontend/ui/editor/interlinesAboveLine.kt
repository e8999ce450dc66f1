package fleet.frontend.ui.editor

import andel.intervals.Interval
import andel.intervals.IntervalsQuery
import andel.lines.Fold
import andel.lines.Interline
import andel.lines.Line

/**
 * The interlines that take room above [line], by id: inline ones bound above the line and anchored
 * in it (at its end only on the last line), less those hidden inside [folds]; the same ones the
 * lines layout counts in the line's interline height above.
 */
internal fun interlinesAboveLine(
  interlines: IntervalsQuery<Long, Interline>,
  line: Line,
  folds: Sequence<Interval<Long, Fold>>,
  isLastLine: Boolean,
): Sequence<Pair<Any, Interline>> =
  interlines.query(line.from, line.to).asSequence()
    .filter { it.from in line.from..line.to && (it.from < line.to || isLastLine) }
    .filter { it.data.placement == Interline.Placement.Inline && it.data.binding == Interline.Binding.AboveLine }
    .filter { interline -> folds.none { fold -> fold.from < interline.from && interline.from < fold.to } }
    .map { (it.id as Any) to it.data }
