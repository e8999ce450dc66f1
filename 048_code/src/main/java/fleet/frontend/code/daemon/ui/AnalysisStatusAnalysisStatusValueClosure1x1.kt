/*
 * Computes the triple stored by analysisStatus, running three severity queries over the captured
 * postlines and optional markup intervals on each invocation.
 */
package fleet.frontend.code.daemon.ui

import andel.intervals.Intervals
import andel.lines.Postline
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.protocol.code.daemon.DaemonApi
import elnovia.model.components.editor.MarkupData
import elnovia.ui.core.OffshoreContext

// Splits the daemon postlines into weak warnings, warnings and errors; frontend markup problems count as errors.
internal class AnalysisStatusAnalysisStatusValueClosure1x1(
  private val postlines: List<Intervals<Long, out Postline>>,
  private val frontendMarkup: Intervals<Long, out MarkupData>?
) : suspend (OffshoreContext) -> Triple<List<Pair<Long, DaemonDiagnosticsPostline>>, List<Pair<Long, DaemonDiagnosticsPostline>>, List<Pair<Long, DaemonDiagnosticsPostline>>> {
  override suspend fun invoke(p1: OffshoreContext): Triple<List<Pair<Long, DaemonDiagnosticsPostline>>, List<Pair<Long, DaemonDiagnosticsPostline>>, List<Pair<Long, DaemonDiagnosticsPostline>>> {
    val weakWarnings = postlines.toProblems(setOf(DaemonApi.Severity.WEAK_WARNING))
    // UNUSED severity is counted together with WARNING.
    val warnings = postlines.toProblems(setOf(DaemonApi.Severity.WARNING, DaemonApi.Severity.UNUSED))
    // Markup problems are appended after daemon errors; without a markup entity nothing is added.
    val errors = postlines.toProblems(setOf(DaemonApi.Severity.ERROR)) + frontendMarkup?.toProblems().orEmpty()
    return Triple(weakWarnings, warnings, errors)
  }
}
