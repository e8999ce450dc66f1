/*
 * Maps an interval to its start offset paired with its diagnostic, the shape every problem list
 * uses; the interval's end offset is dropped.
 */
package fleet.frontend.code.daemon.ui

import andel.intervals.Interval
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline

@Suppress("NOTHING_TO_INLINE")
internal object AnalysisStatusToProblemsClosure1x3 : (Interval<Long, DaemonDiagnosticsPostline>) -> Pair<Long, DaemonDiagnosticsPostline>  {
  inline override fun invoke(p1: Interval<Long, DaemonDiagnosticsPostline>): Pair<Long, DaemonDiagnosticsPostline> = p1.from to p1.data
}
