/*
 * Creates a debug session entity inside a shared change for the given run node and returns it. The
 * debugger options are stored as JSON, and the session id comes from the caller instead of being
 * chosen here.
 */
package fleet.plugins.javacript.workspace

import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.run.api.RunNodeEntity
import fleet.javascript.protocol.NodeDebuggerOptions
import fleet.javascript.protocol.nodeDebuggerId
import fleet.kernel.SharedChangeScope
import fleet.protocol.debug.DebugSessionId

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

internal class NodeDebugGetOrCreateDebugSessionEntityClosure2x1(private val node: RunNodeEntity, private val debuggerAddress: NodeDebuggerOptions, private val sessionId: DebugSessionId) : (SharedChangeScope) -> DebugSessionEntity {
  override fun invoke(shared: SharedChangeScope): DebugSessionEntity {
    // The session id is passed by position as the fourth argument, so the call depends on the
    // order of createDebugSessionEntity's parameters.
    return shared.createDebugSessionEntity(nodeDebuggerId,
                                           node,
                                           Json.encodeToJsonElement(debuggerAddress),
                                           sessionId)
  }
}
