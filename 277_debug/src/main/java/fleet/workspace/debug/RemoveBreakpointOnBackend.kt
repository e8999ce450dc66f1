/*
 * Asks the debug backend to remove a breakpoint by its id and then logs a trace message.
 */
package fleet.workspace.debug

import fleet.common.topology.Service
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugBreakpointId
import fleet.util.UID

internal suspend fun removeBreakpointOnBackend(debugBackendService: Service<DebugBackendApi>,
                                               breakpointId: DebugBreakpointId,
                                               breakpointEntityUid: UID) {
  val debuggerApi = debugBackendService.api
  // Unlike registration, no entity state changes here, and the entity UID appears only in the log
  // line.
  debuggerApi.removeBreakpoint(breakpointId)
  // The trace runs only after the call returns, so a thrown error skips it.
  logger.trace {
    "Breakpoint entity $breakpointEntityUid with $breakpointId: removed from backend"
  }
}
