package fleet.frontend.code.daemon.ui

import fleet.frontend.code.daemon.DaemonDiagnosticsPostline

/**
 * Diagnostics are kept as (start offset, postline) pairs; daemonErrors are plain messages with no
 * offset.
 */
data class AnalysisStatus(
  val analysisFinished: Boolean,
  val daemonErrors: List<String>,
  val weakWarnings: List<Pair<Long, DaemonDiagnosticsPostline>>,
  val warnings: List<Pair<Long, DaemonDiagnosticsPostline>>,
  val errors: List<Pair<Long, DaemonDiagnosticsPostline>>
)
