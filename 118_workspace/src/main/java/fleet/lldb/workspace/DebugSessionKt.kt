/*
 * Creates a run node titled after the run task and an LLDB debug session entity parented to it,
 * both inside a single shared change block. It then returns a run output pairing that node with a
 * process built on two fresh channels.
 */
package fleet.lldb.workspace

import fleet.api.exec.ExecApiProcess
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugSessionEntity
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.change
import fleet.kernel.shared
import fleet.lldb.protocol.lldbDebuggerId
import fleet.plugins.dap.workspace.StartSessionParameters
import fleet.protocol.debug.DebugSessionId
import fleet.protocol.run.RunTask
import fleet.util.UID
import fleet.rpc.core.Blob
import fleet.workspace.run.api.RunOutput

import kotlinx.coroutines.channels.Channel

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

suspend fun startLldbDebugSession(runTask: RunTask, startSessionParameters: StartSessionParameters): RunOutput {
  val runNodeEntity = change {
    shared {
      // Because also returns its receiver, the change block yields the run node, not the session
      // entity.
      RunNodeEntity(runTask.title).also { runNode ->

        DebugSessionEntity.new {
          it[DebugSessionEntity.parentAttr] = runNode
          // The parameters are stored as a JSON element encoded with the default Json instance.
          it[DebugSessionEntity.parametersAttr] = Json.encodeToJsonElement(startSessionParameters)
          // A new random id is made on every call, so repeated calls produce distinct sessions.
          it[DebugSessionEntity.debugSessionIdAttr] = DebugSessionId(UID.random())
          it[DebugSessionEntity.debuggerIdAttr] = lldbDebuggerId
          // The session starts with its children marked as not yet fetched.
          it[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.NotFetched
          it[DebugSessionEntity.isReplAttr] = false
        }
      }
    }
  }
  // The run output gets a process backed by two fresh rendezvous channels
  return RunOutput(runNodeEntity, ExecApiProcess(Channel<Blob>(Channel.RENDEZVOUS), Channel<Blob>(Channel.RENDEZVOUS)))
}
