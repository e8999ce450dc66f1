/*
 * Records a debug session for a child process inside a shared change, attaching the child's
 * description, serialized to JSON, to the given run node under the Node debugger id.
 */
package fleet.plugins.javacript.workspace

import fleet.common.debug.createDebugSessionEntity
import fleet.common.run.api.RunNodeEntity
import fleet.javascript.protocol.NodeDebuggerChildProcess
import fleet.javascript.protocol.nodeDebuggerId
import fleet.kernel.SharedChangeScope

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

internal class NodeDebugAttachChildrenClosure2x1x1(private val newNode: RunNodeEntity, private val childProcess: NodeDebuggerChildProcess) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    // The created session is not returned, so callers get only the side effect.
    shared.createDebugSessionEntity(nodeDebuggerId,
                                    newNode,
                                    Json.encodeToJsonElement(childProcess))
  }
}
