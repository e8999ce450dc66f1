/*
 * Keeps a root's debug service only if it lists the session's debugger among those it supports.
 */
package fleet.workspace.debug

import fleet.api.ProjectRootId
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.supportedDebuggers
import fleet.common.topology.Service
import fleet.protocol.debug.DebugBackendApi

class SessionDebuggerFilter(private val debugSessionEntity: DebugSessionEntity) : (Pair<ProjectRootId, Service<DebugBackendApi>>) -> Boolean {
    override fun invoke(source: Pair<ProjectRootId, Service<DebugBackendApi>>): Boolean {
        val debugService = source.second
        // A null supported-debugger list counts as not supporting the debugger.
        return debugService.supportedDebuggers?.contains(debugSessionEntity.debuggerId) ?: false
    }
}
