/*
 * One daemon message with its severity, quick fixes and an interval id of any type or null.
 */
package fleet.frontend.code.documentation

import fleet.protocol.code.daemon.DaemonApi

data class DaemonTooltipData(
  val description: String,
  val severity: DaemonApi.Severity,
  val fixes: List<DaemonApi.QuickFix>,
  val intervalId: Any?
)
