package fleet.workspace.debug

import fleet.common.debug.DebugBreakpointEntity
import fleet.common.topology.Service
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.withEntities
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugBreakpointId
import fleet.protocol.debug.FleetBreakpoint
import fleet.rpc.client.durable
import fleet.util.UID

/**
 * Adds [breakpoint] to this backend; [breakpointEntity] counts as registered once the backend accepts it, and no
 * longer once the backend's provider goes away.
 */
internal suspend fun Service<DebugBackendApi>.registerBreakpoint(breakpointEntity: DebugBreakpointEntity, breakpoint: FleetBreakpoint, pluginScope: PluginScope) {
  val debugBackendService = this
  debugBackendService.provider.onDispose(pluginScope) {
    pluginScope.saga(breakpointEntity) {
      change { shared { breakpointEntity[DebugBreakpointEntity.registeredAttr] = false } }
    }
  }

  withEntities(debugBackendService.provider, breakpointEntity) {
    durable {
      if (debugBackendService.api.addBreakpoint(breakpoint)) {
        change { shared { breakpointEntity[DebugBreakpointEntity.registeredAttr] = true } }
      }
    }
  }
}

/** Removes the breakpoint [breakpointId] of the entity [breakpointEntityUid] from this backend, while its provider lives. */
internal suspend fun Service<DebugBackendApi>.removeBreakpoint(breakpointEntityUid: UID, breakpointId: DebugBreakpointId) {
  val debugBackendService = this
  withEntities(debugBackendService.provider) {
    durable {
      debugBackendService.api.removeBreakpoint(breakpointId)
      if (logger.isTraceEnabled) {
        logger.trace("Breakpoint entity $breakpointEntityUid with $breakpointId: removed from backend")
      }
    }
  }
}
