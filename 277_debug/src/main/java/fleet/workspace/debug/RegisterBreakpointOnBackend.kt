/*
 * Asks the debug backend to add a breakpoint and, only if the backend reports success, records the
 * breakpoint entity as registered.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.getRequired
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.topology.Service
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.FleetBreakpoint

internal suspend fun registerBreakpointOnBackend(debugBackendService: Service<DebugBackendApi>,
                                                 breakpoint: FleetBreakpoint,
                                                 breakpointEntity: DebugBreakpointEntity) {
  val debuggerApi = debugBackendService.api
  // A false result leaves the entity unmarked and logs nothing.
  val registered = debuggerApi.addBreakpoint(breakpoint)
  if (registered) {
    logger.trace {
      "Breakpoint entity ${breakpointEntity.getRequired(Durable.id)} with ${breakpoint.id}: registered on backend"
    }
    // The registered flag is written in a separate change, and only after the backend call has
    // returned true.
    change(RegisterBreakpointChange(breakpointEntity))
  }
}
