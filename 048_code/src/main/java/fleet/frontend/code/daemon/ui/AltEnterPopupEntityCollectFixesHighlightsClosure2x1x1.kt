/*
 * Predicate over markup intervals that accepts an interval only when its data is a
 * DaemonMarkupData and rejects every other MarkupData kind.
 */
package fleet.frontend.code.daemon.ui

import andel.intervals.Interval
import fleet.frontend.code.daemon.DaemonMarkupData
import elnovia.model.components.editor.MarkupData

internal object AltEnterPopupEntityCollectFixesHighlightsClosure2x1x1 : (Interval<Long, out MarkupData>) -> Boolean {
  override fun invoke(interval: Interval<Long, out MarkupData>): Boolean {
    return interval.data is DaemonMarkupData
  }
}
