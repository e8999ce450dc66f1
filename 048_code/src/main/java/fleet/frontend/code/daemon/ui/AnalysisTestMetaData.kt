/*
 * Flattens an analysis status into test data: daemon error strings come first as entries at offset
 * 0, followed by line errors; warnings and weak warnings carry their interval start offsets and
 * descriptions.
 */
package fleet.frontend.code.daemon.ui

import fleet.frontend.code.daemon.DaemonDiagnosticsPostline

fun AnalysisStatus.toTestData(): EditorAnalysisTestData =
  EditorAnalysisTestData(
    analysisFinished = analysisFinished,
    errors = daemonErrors.map {
      EditorAnalysisTestData.AnalysisEntry(message = it, offset = 0)
    } + errors.map {
      it.toTestAnalysisEntry()
    },
    warnings = warnings.map { it.toTestAnalysisEntry() },
    weakWarnings = weakWarnings.map { it.toTestAnalysisEntry() }
  )

fun Pair<Long, DaemonDiagnosticsPostline>.toTestAnalysisEntry(): EditorAnalysisTestData.AnalysisEntry =
  EditorAnalysisTestData.AnalysisEntry(
    message = second.description,
    offset = first,
  )
