/*
 * Filters markup intervals, keeping only those whose data is DaemonMarkupData and rejecting every
 * other MarkupData subtype.
 */
package fleet.frontend.code.daemon.ui

import andel.intervals.Interval

import fleet.frontend.code.daemon.DaemonMarkupData

import elnovia.model.components.editor.MarkupData

internal object AltEnterPopupEntityCollectFixesHighlightsClosure2x2x1 : (Interval<Long, out MarkupData>) -> Boolean {
    override fun invoke(it: Interval<Long, out MarkupData>): Boolean = it.data is DaemonMarkupData
}
