/*
 * Maps an interval of diagnostic postlines to the id stored in its data.
 */
package fleet.frontend.code.daemon

import andel.intervals.Interval

internal object DocumentHighlightUnderCaretFindProblemsUnderCaretClosure : (Interval<Long, DaemonDiagnosticsPostline>) -> Long {
  override fun invoke(it: Interval<Long, DaemonDiagnosticsPostline>) = it.data.id
}
