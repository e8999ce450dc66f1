package fleet.frontend.code.daemon.ui

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Postline
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.protocol.code.daemon.DaemonApi
import kotlin.test.Test
import kotlin.test.assertEquals

class AnalysisStatusProblemsTest {
  private fun postline(id: Long, severity: DaemonApi.Severity) = DaemonDiagnosticsPostline(id, 1, "problem $id", null, severity, null)

  @Test
  fun `the daemon's postlines of the asked severities become problems at their starts`() {
    val postlines = Intervals.droppingCollapsed<Long, Postline>().fromIntervals(listOf(
      Interval(1L, 3L, 7L, false, false, postline(1L, DaemonApi.Severity.WARNING) as Postline),
      Interval(2L, 10L, 12L, false, false, postline(2L, DaemonApi.Severity.ERROR) as Postline),
    ))
    val problems = listOf(postlines).toProblems(setOf(DaemonApi.Severity.WARNING))
    assertEquals(listOf(3L to postline(1L, DaemonApi.Severity.WARNING)), problems)
  }
}
