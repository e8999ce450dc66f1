/*
 * Ties a remote log file to its component name, collector and host.
 */
package fleet.frontend.ui.help

import fleet.api.HostId
import fleet.api.workspace.LogCollector

internal data class CollectedLog(val file: LogCollector.RemoteLog, val componentName: String, val service: LogCollector, val host: HostId)
