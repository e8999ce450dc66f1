/*
 * Creates and returns a debug session entity inside a shared change for the given run node. It
 * stores the debugger options as JSON under the Node debugger id and uses the session id supplied
 * by the caller.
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

internal class NodeDebugGetOrCreateDebugSessionEntityClosure3x1(private val newNode: RunNodeEntity, private val debuggerAddress: NodeDebuggerOptions, private val sessionId: DebugSessionId) : (SharedChangeScope) -> DebugSessionEntity {
  override fun invoke(shared: SharedChangeScope): DebugSessionEntity {
    // The session id is passed by name, so it binds to the sessionId parameter whatever that
    // parameter's position is.
    return shared.createDebugSessionEntity(nodeDebuggerId,
                                           newNode,
                                           Json.encodeToJsonElement(debuggerAddress),
                                           sessionId = sessionId)
  }
}
