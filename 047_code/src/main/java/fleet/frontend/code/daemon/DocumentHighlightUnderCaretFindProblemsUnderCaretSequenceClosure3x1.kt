/*
 * Predicate over daemon diagnostic intervals that keeps or drops each interval by its severity
 * alone.
 */
package fleet.frontend.code.daemon

import andel.intervals.Interval
import fleet.protocol.code.daemon.DaemonApi

internal class DocumentHighlightUnderCaretFindProblemsUnderCaretSequenceClosure3x1(private val filter: ((DaemonApi.Severity) -> Boolean)?) : (
  Interval<Long, DaemonDiagnosticsPostline>
) -> Boolean {
  // Without an explicit filter, only problem severities are kept
  override fun invoke(it: Interval<Long, DaemonDiagnosticsPostline>): Boolean {
    // A supplied filter sees only the severity, so it can't select by range or other postline
    // data.
    return if (filter == null) it.data.severity.isProblem else filter.invoke(it.data.severity)
  }
}
