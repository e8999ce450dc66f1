package fleet.reporting.fus.ui

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.addAbsent
import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.SemanticMarkup
import elnovia.model.components.editor.TextAttributesKey

/** Adds the intervals that are not here yet, each one marked up with the text attributes it holds. */
internal fun Intervals<Long, MarkupData>.addAbsent(intervals: Iterable<Interval<Long, TextAttributesKey>>): Intervals<Long, MarkupData> =
  addAbsent(intervals.map { Interval<Long, MarkupData>(it.id, it.from, it.to, it.greedyLeft, it.greedyRight, SemanticMarkup(it.data)) })
