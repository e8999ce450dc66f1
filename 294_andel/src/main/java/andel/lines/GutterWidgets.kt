package andel.lines

import andel.intervals.Interval
import andel.intervals.IntervalsQuery
import andel.text.TextRange

/**
 * The gutter widgets to draw beside the visual line [range] (both ends included): those anchored in it, less those
 * anchored inside one of [folds] past its start; on the [first] visible line also those that follow on scroll and
 * began above it but still cover it.
 */
fun getGutterWidgets(
  widgets: IntervalsQuery<Long, GutterWidget>,
  range: TextRange,
  folds: Iterable<Interval<Long, out Fold>>,
  first: Line,
): List<Interval<Long, GutterWidget>> {
  val foldRanges = folds.toList()
  return widgets.filter { widget ->
    val anchored = widget.from >= range.start && widget.from <= range.end
    val following = range.start == first.from && widget.data.followOnScroll && widget.from < range.start && widget.to >= range.start
    (anchored || following) && foldRanges.none { widget.from > it.from && widget.from < it.to }
  }.toList()
}

/** The same as the [Iterable] form, with the folds as a sequence. */
fun getGutterWidgets(
  widgets: IntervalsQuery<Long, GutterWidget>,
  range: TextRange,
  folds: Sequence<Interval<Long, out Fold>>,
  first: Line,
): List<Interval<Long, GutterWidget>> = getGutterWidgets(widgets, range, folds.asIterable(), first)
