package fleet.workspace.debug

import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.markProjectRoot
import fleet.common.run.api.DebugAvailability
import fleet.common.run.api.DebugSupportEntity
import fleet.common.run.api.SharedProjectRootDebugCapabilities
import fleet.common.run.impl.debugAvailability
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.transactor
import fleet.kernel.waitForNotNull
import fleet.protocol.run.TaskType
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class DebugAvailabilityReasonTest {
  // The workspace's worker of a project root tells the Run & Debug popup, for each debuggable task type, why its
  // Debug button cannot start yet; a type that no launcher debugs gets no Debug button.
  @Test
  fun theRootWorkerGivesThePopupTheReasonWhyDebugIsNotReady(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val root = change {
      shared { new(DebugSupportEntity) { it[DebugSupportEntity.typeAttr] = TaskType("python") } }
      markProjectRoot(null, FileAddress(FileAddress.INVALID.hostId, ProtocolPath(Root.Unix, listOf("ws"))), "python", ConfiguratorId("python"))
    }
    val worker = launch { DebugAvailabilityRootWorker().invoke(this, root) }
    waitForNotNull { entity(SharedProjectRootDebugCapabilities.sharedProjectRootAttr, root) }
    asOf(transactor().lastKnownDb) {
      assertEquals(DebugAvailability.NotReady("Initializing"), debugAvailability(TaskType("python"), root))
      assertEquals(DebugAvailability.NotAvailable, debugAvailability(TaskType("command"), root))
    }
    worker.cancel()
  }
}
