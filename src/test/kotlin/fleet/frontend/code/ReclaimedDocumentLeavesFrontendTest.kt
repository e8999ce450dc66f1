package fleet.frontend.code

import andel.AnchorStorage
import andel.EditLog
import andel.intervals.Intervals
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import elnovia.model.components.editor.MarkupData
import fleet.common.CommonInstructionSet
import fleet.common.commonSerializersModule
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentsReclaimingDocumentsReclaimingClosure5x1
import fleet.common.document.EditLogEntity
import fleet.common.document.createSharedAnchor
import fleet.frontend.document.DocumentMarkupEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.rebase.LeaderTransactorMiddleware
import fleet.kernel.rebase.RemoteKernelImpl
import fleet.kernel.rebase.withRebaseLoop
import fleet.kernel.shared
import fleet.rpc.core.Serialization
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class ReclaimedDocumentLeavesFrontendTest {
  // The workspace reclaims a document whose tab went (a replaced preview): the frontend drops it too, with the markup
  // it made of it, whose onRetract reads the document. Had the change failed there, the frontend would keep the
  // document, and a reopen of the file would edit that copy, which the workspace no longer has: Ctrl+S saves nothing.
  @Test
  fun `a document the workspace reclaims goes on the frontend with its frontend markup`(): Unit = runBlocking {
    val serialization = Serialization(commonSerializersModule)
    val workspace = Transactor()
    val frontend = Transactor()
    withTimeout(20_000) {
      coroutineScope {
        LeaderTransactorMiddleware(serialization, CommonInstructionSet).start(workspace, this)
        val remoteKernel = RemoteKernelImpl(workspace, this, CommonInstructionSet, serialization)
        withContext(KernelContextElement(frontend)) {
          withRebaseLoop(remoteKernel, serialization, CommonInstructionSet, reconnectWhenBroken = false) {
            val document = workspace.changeBlocking { shared { newDocument("export const a = 1\n") } }
            frontend.dbState.first { asOf(it) { entity(document.eid) } != null }
            // as FrontendMarkup makes the frontend's markup of a shown document
            val markup = frontend.changeBlocking {
              DocumentFrontendMarkupEntity.new {
                it[DocumentComponentEntity.documentAttr] = document
                it[DocumentMarkupEntity.layerAttr] = 75
                it[DocumentMarkupEntity.debugNameAttr] = "frontend markup"
                it[DocumentMarkupEntity.interlinesAttr] = Intervals.droppingCollapsed().empty()
                it[DocumentMarkupEntity.intervalsAttr] = Intervals.droppingCollapsed<Long, MarkupData>().empty()
                it[DocumentMarkupEntity.postlinesAttr] = Intervals.droppingCollapsed().empty()
                it[DocumentMarkupEntity.gutterWidgetsAttr] = Intervals.droppingCollapsed().empty()
              }
            }
            workspace.changeBlocking { DocumentsReclaimingDocumentsReclaimingClosure5x1(document).invoke(this) }
            // a later change of the workspace: once it is here, the reclaim before it has been applied (or refused)
            val later = workspace.changeBlocking { shared { newDocument("later\n") } }
            frontend.dbState.first { asOf(it) { entity(later.eid) } != null }
            assertEquals(listOf(false, false), asOf(frontend.lastKnownDb) { listOf(entity(document.eid) is DocumentEntity, entity(markup.eid) != null) })
          }
        }
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }

  // The frontend gave the document anchors of its own (a breakpoint's, say), which are not sent: once the
  // workspace reclaimed it, they stayed, an entity of no type that a click on the file, found as an existing document,
  // took for it: createEditor failed on 'UnknownEntity cannot be cast to DocumentEntity' and the file did not open.
  @Test
  fun `a document the workspace reclaims is gone on the frontend with the anchors the frontend gave it`(): Unit = runBlocking {
    val serialization = Serialization(commonSerializersModule)
    val workspace = Transactor()
    val frontend = Transactor()
    withTimeout(20_000) {
      coroutineScope {
        LeaderTransactorMiddleware(serialization, CommonInstructionSet).start(workspace, this)
        val remoteKernel = RemoteKernelImpl(workspace, this, CommonInstructionSet, serialization)
        withContext(KernelContextElement(frontend)) {
          withRebaseLoop(remoteKernel, serialization, CommonInstructionSet, reconnectWhenBroken = false) {
            val document = workspace.changeBlocking { shared { newDocument("val a = 1\n") } }
            frontend.dbState.first { asOf(it) { entity(document.eid) } != null }
            frontend.changeBlocking { shared { createSharedAnchor(document, 4L) } }
            workspace.changeBlocking { DocumentsReclaimingDocumentsReclaimingClosure5x1(document).invoke(this) }
            val later = workspace.changeBlocking { shared { newDocument("later\n") } }
            frontend.dbState.first { asOf(it) { entity(later.eid) } != null }
            // what openDocumentAndNavigate asks before it makes the editor
            assertFalse(asOf(frontend.lastKnownDb) { document.exists() })
          }
        }
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }

  private fun ChangeScope.newDocument(text: String): DocumentEntity = new(DocumentEntity) {
    it[DocumentEntity.textAttr] = Text.makeText(text)
    it[DocumentEntity.writableAttr] = true
    it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
    it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
  }
}
