/*
 * Maps each of the schema checker's three severity levels onto its matching daemon protocol
 * severity, one to one.
 */
package fleet.schema.frontend

import fleet.protocol.code.daemon.DaemonApi
import fleet.schema.common.Severity

internal fun Severity.toDaemonSeverity(): DaemonApi.Severity = when (this) {
  Severity.Error -> DaemonApi.Severity.ERROR
  Severity.Warning -> DaemonApi.Severity.WARNING
  Severity.WeakWarning -> DaemonApi.Severity.WEAK_WARNING
}
