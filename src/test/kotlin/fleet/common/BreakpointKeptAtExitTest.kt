package fleet.common

import andel.AnchorStorage
import andel.EditLog
import andel.operation.Sticky
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.document.DocumentApiImpl
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.SharedOpenedFileEntity
import fleet.common.document.createSharedAnchor
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.debug.DebugActionsToggleDebugBreakpointActionClosure1x1x1x1x2x1x1
import fleet.kernel.DurableSnapshotWithPartitions
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.shared
import fleet.kernel.transactor
import fleet.kernel.withStorage
import fleet.protocol.debug.createLineBreakpoint
import fleet.rpc.core.Serialization
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield

class BreakpointKeptAtExitTest {
  // F9 on a line of main.py, Exit and a start on the same home: the Breakpoints tool said "No Breakpoints". The end of
  // the program ended the common plugin, and with it ran the hook that deletes the workspace's opened files when their
  // root goes: main.py's went, and with its document the breakpoint's anchor and the breakpoint, before the last save.
  @Test
  fun `a breakpoint is loaded again by the next start`() {
    val serialization = Serialization()
    var saved = DurableSnapshotWithPartitions.empty
    runBlocking(KernelContextElement(Transactor())) {
      withStorage(workspaceDbStorageKey, 10L, { saved }, { saved = it }, emptySet(), serialization) {
        val plugins = CoroutineScope(coroutineContext + Job(coroutineContext.job))
        loadPlugins(plugins, listOf(CommonPlugin()))
        val host = HostId(UID.random())
        val mainPy = FileAddress(host, ProtocolPath.of("/ws/main.py", Os.Linux))
        change {
          new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.DirAddressAttr] = FileAddress(host, ProtocolPath.of("/ws", Os.Linux)) }
          shared {
            val document = new(DocumentEntity) {
              it[DocumentEntity.textAttr] = Text.makeText("def f(x):\n    y = x + 1\n")
              it[DocumentEntity.writableAttr] = true
              it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
              it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
            }
            val opened = new(SharedOpenedFileEntity::class) { fileAddress = mainPy; size = 24; binaryFileEntity = null; documentEntity = document }
            with(DocumentApiImpl(0)) { initOpenedFileEntityLifetime(opened) }
            // F9 on line 2
            val anchor = createSharedAnchor(document, 23L, Sticky.LEFT)
            DebugActionsToggleDebugBreakpointActionClosure1x1x1x1x2x1x1(document, DebugBreakpointEntity(createLineBreakpoint(mainPy, 1), mainPy), anchor)(this)
          }
        }
        yield()
        // Exit: the plugins end, and what they queued then is made before the last save
        plugins.coroutineContext.job.cancelAndJoin()
        coroutineContext.transactor.changeAsync {}.await()
      }
    }
    val next = Transactor()
    runBlocking(KernelContextElement(next)) {
      withStorage(workspaceDbStorageKey, 10L, { saved }, { saved = it }, emptySet(), serialization) {}
    }
    assertEquals(1, asOf(next.lastKnownDb) { DebugBreakpointEntity.all().size })
  }
}
