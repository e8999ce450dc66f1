package fleet.workspace.debug

import fleet.common.topology.Service
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebuggerId

/**
 * Stores each list of debuggers that the service reports for its provider, replacing the list
 * stored before.
 */
internal fun debugServiceCollector(debugger: Service<DebugBackendApi>): suspend (List<DebuggerId>) -> Unit =
  { supportedDebuggers -> applyDebugAvailability(debugger, supportedDebuggers) }
