/*
 * A stateless singleton function object that maps a markup interval to its Long id.
 */
package fleet.frontend.editor

import andel.intervals.Interval
import elnovia.model.components.editor.MarkupData

internal object TextSearchEditSearchIntervalsIdsClosure : (Interval<Long, MarkupData>) -> Long {
  override fun invoke(it: Interval<Long, MarkupData>): Long = it.id
}
