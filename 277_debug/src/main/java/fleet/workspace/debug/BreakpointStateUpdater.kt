/*
 * Sends a breakpoint change to the debug backend inside a durable block; the enabled flag is used
 * only in the trace message, while the backend receives the breakpoint object itself.
 */
package fleet.workspace.debug

import fleet.common.topology.Service
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.FleetBreakpoint
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

class BreakpointStateUpdater(private val service: Service<DebugBackendApi>) {
  suspend operator fun invoke(scope: CoroutineScope, update: Pair<FleetBreakpoint, Boolean>) {
    val (breakpoint, enabled) = update
    durable {
      if (logger.isTraceEnabled) {
        logger.trace("Breakpoint ${breakpoint.id} update on backend started: enabled=$enabled")
      }
      service.api.updateBreakpoint(breakpoint)
    }
  }
}
