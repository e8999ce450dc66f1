/*
 * Filter keeping only intervals that carry daemon diagnostics, which the cast that follows it in
 * toProblems depends on.
 */
package fleet.frontend.code.daemon.ui

import andel.intervals.Interval
import andel.lines.Postline
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline

@Suppress("NOTHING_TO_INLINE")
internal object AnalysisStatusToProblemsClosure1x1 : (Interval<Long, Postline>) -> Boolean  {
  inline override fun invoke(p1: Interval<Long, Postline>): Boolean = p1.data is DaemonDiagnosticsPostline
}
