/*
 * Starts a debug session for a running process. Inside the change it switches to the shared scope
 * and builds a child-process description from the process, then returns the new session entity
 * attached to the process's run node.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.javascript.protocol.NodeDebuggerChildProcess
import fleet.javascript.protocol.nodeDebuggerId
import fleet.kernel.shared
import fleet.workspace.run.api.RunOutput

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

internal class NodeDebugWatchProcessAndStartNodeDebugIfNotYetClosure1x1(private val proc: RunOutput, private val ports: Set<Int>, private val urlInBrowser: String?) : (ChangeScope) -> DebugSessionEntity {
  override fun invoke(change: ChangeScope): DebugSessionEntity {
    return change.shared {
      createDebugSessionEntity(nodeDebuggerId,
                               proc.runNodeEntity,
                               Json.encodeToJsonElement(NodeDebuggerChildProcess(ports.first(), proc.execApiProcess.pid!!, urlInBrowser)))
    }
  }
}
