/*
 * Predicate over markup intervals that is true only when the interval's data is a
 * CurrentPlaceholder, so every other kind of markup is filtered out.
 */
package fleet.frontend.code.snippets

import andel.intervals.Interval

import elnovia.model.components.editor.MarkupData

internal object SnippetsUpdateCurrentIntervalOldCurrentIntervalIdsClosure : (Interval<Long, out MarkupData>) -> Boolean {
  override fun invoke(interval: Interval<Long, out MarkupData>): Boolean {
    return interval.data is CurrentPlaceholder
  }
}
