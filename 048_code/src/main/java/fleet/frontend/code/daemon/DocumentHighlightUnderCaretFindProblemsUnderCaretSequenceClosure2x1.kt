/*
 * Decides whether a diagnostic interval passes by its severity. With no filter, only problem
 * severities pass. Otherwise the filter's answer alone decides.
 */
package fleet.frontend.code.daemon

import andel.intervals.Interval

import fleet.protocol.code.daemon.DaemonApi

internal class DocumentHighlightUnderCaretFindProblemsUnderCaretSequenceClosure2x1(private val filter: ((severity: DaemonApi.Severity) -> Boolean)?)
  : (Interval<Long, DaemonDiagnosticsPostline>) -> Boolean {
  override fun invoke(it: Interval<Long, DaemonDiagnosticsPostline>): Boolean =
    if (filter == null) it.data.severity.isProblem
    else filter(it.data.severity)
}
