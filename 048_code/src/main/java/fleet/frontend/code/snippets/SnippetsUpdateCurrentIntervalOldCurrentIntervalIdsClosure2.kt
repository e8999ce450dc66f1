/*
 * Projects a markup interval onto its Long id, so a sequence of intervals can be mapped to the
 * list of their ids.
 */
package fleet.frontend.code.snippets

import andel.intervals.Interval

import elnovia.model.components.editor.MarkupData

internal object SnippetsUpdateCurrentIntervalOldCurrentIntervalIdsClosure2 : (Interval<Long, out MarkupData>) -> Long {
  override fun invoke(interval: Interval<Long, out MarkupData>): Long {
    return interval.id

  }

}
