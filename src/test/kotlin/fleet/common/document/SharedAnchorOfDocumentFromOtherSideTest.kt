package fleet.common.document

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.SharedPart
import fleet.common.CommonInstructionSet
import fleet.common.commonSerializersModule
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.rebase.LeaderTransactorMiddleware
import fleet.kernel.rebase.RemoteKernelImpl
import fleet.kernel.rebase.withRebaseLoop
import fleet.kernel.shared
import fleet.rpc.core.Serialization
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class SharedAnchorOfDocumentFromOtherSideTest {
  @Test
  fun `an anchor that the workspace sets in a document the frontend made stands in the frontend's document`(): Unit = runBlocking {
    val serialization = Serialization(commonSerializersModule)
    val workspace = Transactor()
    val frontend = Transactor()
    withTimeout(20_000) {
      coroutineScope {
        LeaderTransactorMiddleware(serialization, CommonInstructionSet).start(workspace, this)
        val remoteKernel = RemoteKernelImpl(workspace, this, CommonInstructionSet, serialization)
        withContext(KernelContextElement(frontend)) {
          withRebaseLoop(remoteKernel, serialization, CommonInstructionSet, reconnectWhenBroken = false) {
            // as the frontend's document service opens a file
            val document = frontend.changeBlocking {
              withDefaultPart(SharedPart) {
                val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
                new(DocumentEntity) {
                  it[DocumentEntity.textAttr] = Text.makeText("fn main() {}\n")
                  it[DocumentEntity.writableAttr] = true
                  it[DocumentEntity.editLogAttr] = log
                  it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
                }
              }
            }
            workspace.dbState.first { asOf(it) { entity(document.eid) } != null }
            // as the workspace's debugger anchors a breakpoint restored from storage
            val anchor = workspace.changeBlocking { shared { createSharedAnchor(DocumentEntity(document.eid), 3L) } }
            frontend.dbState.first { asOf(it) { entity(anchor.eid) } != null }
            assertEquals(3L, asOf(frontend.lastKnownDb) { anchor.offset })
          }
        }
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
