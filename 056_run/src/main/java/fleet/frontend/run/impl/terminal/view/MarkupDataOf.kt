/*
 * Pulls the MarkupData payload out of a Long-keyed interval so it can be passed as a plain
 * function.
 */
package fleet.frontend.run.impl.terminal.view

import andel.intervals.Interval
import elnovia.model.components.editor.MarkupData

private object MarkupDataOf : Function1<Interval<Long, out MarkupData>, MarkupData> {
  override fun invoke(interval: Interval<Long, out MarkupData>): MarkupData = interval.data
}
