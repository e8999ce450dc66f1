package fleet.frontend.code.daemon

import andel.intervals.Interval
import fleet.protocol.code.daemon.DaemonApi

/**
 * The postline of a markup, stamped with the wall-clock time it arrived: the editor shows it once
 * its postlines barrier has passed that time.
 */
internal object DocumentDaemonEntityApplyBatchPostlinesToAddClosure3 : (DaemonApi.Highlight.Markup) -> Interval<Long, DaemonDiagnosticsPostline> {
  override fun invoke(it: DaemonApi.Highlight.Markup): Interval<Long, DaemonDiagnosticsPostline> =
    Interval(it.id, it.startOffset.toLong(), it.endOffset.toLong(), false, false,
      DaemonDiagnosticsPostline(
        it.id,
        System.currentTimeMillis(),
        it.description ?: "",
        it.tooltip,
        it.severity,
        it.quickFixes,
      ))
}
