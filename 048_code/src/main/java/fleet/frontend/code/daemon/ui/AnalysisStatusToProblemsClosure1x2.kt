/*
 * Filter keeping diagnostics whose severity is in the captured set; for example, the set {WARNING,
 * UNUSED} drops ERROR and WEAK_WARNING entries.
 */
package fleet.frontend.code.daemon.ui

import andel.intervals.Interval
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.protocol.code.daemon.DaemonApi

internal class AnalysisStatusToProblemsClosure1x2(private val severity: Set<DaemonApi.Severity>) : (Interval<Long, DaemonDiagnosticsPostline>) -> Boolean {
  override fun invoke(p1: Interval<Long, DaemonDiagnosticsPostline>): Boolean = severity.contains(p1.data.severity)
}
