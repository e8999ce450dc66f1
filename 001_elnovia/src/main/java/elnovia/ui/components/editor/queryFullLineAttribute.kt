package elnovia.ui.components.editor

import andel.intervals.IntervalsQuery
import andel.lines.Line
import andel.text.TextRange
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.text.TextAttributes
import elnovia.model.Theme
import elnovia.model.components.editor.MarkupData

/**
 * The markup drawn across the whole width of [line] (its attributes in [theme] say fullLine), with
 * the range it covers: of several, the one of highest priority, the later one on equal priority;
 * null when none touches the line.
 */
fun queryFullLineAttribute(markup: IntervalsQuery<Long, MarkupData>, line: Line, theme: Theme): Pair<TextAttributes, TextRange>? =
  markup.query(line.from, line.to).asSequence()
    .map { it to theme.textAttrs(it.data.attributesKey()) }
    .filter { (_, attributes) -> attributes.fullLine }
    .fold(null as Pair<andel.intervals.Interval<Long, MarkupData>, TextAttributes>?) { best, candidate ->
      if (best == null || candidate.first.data.priority >= best.first.data.priority) candidate else best
    }
    ?.let { (interval, attributes) -> attributes to TextRange(interval.from, interval.to) }
