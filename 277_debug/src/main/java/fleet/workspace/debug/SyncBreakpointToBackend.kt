/*
 * Starts syncing one paired breakpoint to the debug backend. It logs the start, arranges removal
 * from the backend once the entity is disposed, checks the data's id against the entity's, then
 * registers the breakpoint.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.getRequired
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.topology.Service
import fleet.kernel.Durable
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.FleetBreakpoint
import kotlinx.coroutines.launch

internal suspend fun syncBreakpointToBackend(
  pluginScope: PluginScope,
  debugApi: Service<DebugBackendApi>,
  pair: Pair<DebugBreakpointEntity, FleetBreakpoint>,
) {
  val breakpointEntity = pair.first
  val breakpoint = pair.second
  val breakpointId = breakpointEntity.breakpointId
  // The durable id, together with the breakpoint id, appears in the log lines and is passed to the
  // backend removal call.
  val uid = breakpointEntity.getRequired(Durable.id)
  if (logger.isTraceEnabled) {
    logger.trace("Breakpoint entity $uid with $breakpointId: sync-to-backend started")
  }
  // Once the entity goes away, the breakpoint is removed from the backend as well
  breakpointEntity.onDispose(pluginScope) {
    if (logger.isTraceEnabled) {
      logger.trace("Breakpoint entity $uid with $breakpointId: removed")
    }
    // Removal is launched as a coroutine in the plugin scope rather than run inline in the
    // callback.
    pluginScope.launch { debugApi.removeBreakpoint(uid, breakpointId) }
  }
  // A mismatch is only logged, and registration still goes ahead with the data as given.
  if (breakpoint.id != breakpointEntity.breakpointId) {
    if (logger.isErrorEnabled) {
      logger.error("Breakpoint id from breakpoint data " + breakpoint.id + " doesn't match with the id from entity " + breakpointEntity.breakpointId)
    }
  }
  debugApi.registerBreakpoint(breakpointEntity, breakpoint, pluginScope)
}
