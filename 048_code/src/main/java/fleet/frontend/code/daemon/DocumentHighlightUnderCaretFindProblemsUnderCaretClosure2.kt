/*
 * Maps a pair holding a diagnostic postline to that postline's id.
 */
package fleet.frontend.code.daemon

internal object DocumentHighlightUnderCaretFindProblemsUnderCaretClosure2 : (Pair<Long, DaemonDiagnosticsPostline>) -> Long {
  override fun invoke(it: Pair<Long, DaemonDiagnosticsPostline>) = it.second.id
}
