/*
 * Extends the event logger with a method that takes already converted values and an optional
 * workspace id.
 */
package fleet.reporting.fus.impl

import fleet.dock.connectors.fus.FusValue
import fleet.reporting.fus.api.FusEventLogger
import fleet.reporting.fus.api.LogEventId

internal interface FusEventLoggerEx : FusEventLogger {
    fun logDirect(event: LogEventId, workspaceId: String?, data: Map<String, FusValue<*>>)
}
