/*
 * Predicate that picks the intervals whose markup data is daemon markup, used as the disable
 * filter for conflict regions.
 */
package fleet.git.frontend

import andel.intervals.Interval
import fleet.frontend.code.daemon.DaemonMarkupData
import elnovia.model.components.editor.MarkupData

internal object DisabledMarkupFilter : (Interval<Long, MarkupData?>) -> Boolean {
  override fun invoke(interval: Interval<Long, MarkupData?>): Boolean {
    return interval.data is DaemonMarkupData
  }
}
