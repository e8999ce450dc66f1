package fleet.frontend.code.snippets

import andel.intervals.Interval
import andel.lines.Inlay

import elnovia.model.components.editor.MarkupData

/**
 * One [EmptyPlaceholderInlay] for each placeholder interval of [intervals] that is empty, at its offset and
 * under its id; placeholders holding text and intervals of other markup give none.
 */
internal fun emptyPlaceholderInlays(intervals: Iterable<Interval<Long, out MarkupData>>): List<Interval<Long, Inlay>> =
  intervals.mapNotNull { interval ->
    val data = interval.data as? PlaceholderData ?: return@mapNotNull null
    if (interval.from != interval.to) return@mapNotNull null
    Interval(interval.id, interval.from, interval.to, false, false, EmptyPlaceholderInlay(data.snippetId, data.placeholderIndex))
  }
