package fleet.workspace.debug

import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.debug.createDebugSessionEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.protocol.debug.DebuggerId
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.util.UID
import kotlin.test.Test
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject

class DebugSessionEndsWithItsRunTest {
  // The adapter's exited or terminated event stops the session's run node; the session then ends (its entity goes, so
  // the debug view no longer lists it), although the run's request stays for a rerun.
  @Test
  fun aSessionEndsOnceItsRunNodeStops(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val (runNode, session) = change {
      shared {
        val runNode = RunNodeEntity("run-ws")
        new(RunTaskRequestEntity) {
          it[RunTaskRequestEntity.RunTaskAttr] = RunTask("run-ws", TaskType("cargo-debug"), FileAddress(HostId(UID.random()), ProtocolPath.of("/ws", Os.Linux)), JsonObject(emptyMap()))
          it[RunTaskRequestEntity.IsHiddenAttr] = true
          it[RunTaskRequestEntity.RunNodeEntityAttr] = runNode
        }
        runNode to createDebugSessionEntity(DebuggerId("LLDB"), runNode, JsonObject(emptyMap()))
      }
    }
    val worker = launch { deleteObsoleteDebugSessions() }
    change { shared { runNode.status = RunNodeStatus.STOPPED } }
    withTimeout(10_000) { waitFor { !session.exists() } }
    worker.cancel()
  }
}
