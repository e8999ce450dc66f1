/*
 * Exposes a collection of diagnostic postline intervals as an Iterable with no filtering, so each
 * interval passes through in the collection's own order.
 */
package fleet.frontend.code.daemon

import andel.intervals.Interval
import andel.intervals.Intervals

internal object DaemonActionsSelectNextErrorAnyPostLinesFoundClosure : (Intervals<Long, DaemonDiagnosticsPostline>) -> Iterable<Interval<Long, DaemonDiagnosticsPostline>> {
  override fun invoke(lines: Intervals<Long, DaemonDiagnosticsPostline>): Iterable<Interval<Long, DaemonDiagnosticsPostline>> {
    return lines.asIterable()
  }
}
