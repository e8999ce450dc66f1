/*
 * Carries one daemon diagnostic as a line postline, pairing its description and severity with an
 * optional tooltip and an optional list of quick fixes.
 */
package fleet.frontend.code.daemon

import andel.lines.Postline

import fleet.protocol.code.daemon.DaemonApi

data class DaemonDiagnosticsPostline(val id: Long,
                                     val timestamp: Long,
                                     val description: String,
                                     val tooltip: String?,
                                     val severity: DaemonApi.Severity,
                                     val quickFixes: List<DaemonApi.QuickFix>?) : Postline
