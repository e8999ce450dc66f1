package fleet.common.document

import andel.AnchorStorage
import andel.EditLog
import andel.operation.Operation
import andel.text.LineEnding
import andel.text.Text
import andel.text.charSequence
import com.jetbrains.rhizomedb.SharedPart
import com.jetbrains.rhizomedb.asOf
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.CommonInstructionSet
import fleet.common.commonSerializersModule
import fleet.kernel.Transactor
import fleet.kernel.rebase.FollowerTransactorMiddleware
import fleet.kernel.rebase.LeaderTransactorMiddleware
import fleet.kernel.rebase.RemoteKernel
import fleet.kernel.rebase.RemoteKernelImpl
import fleet.kernel.rebase.SharedTransaction
import fleet.kernel.rebase.TransactionResult
import fleet.kernel.rebase.awaitLocalChangesToldBack
import fleet.kernel.rebase.withRebaseLoop
import fleet.kernel.transactor
import fleet.kernel.withTransactor
import fleet.rpc.core.Blob
import fleet.rpc.core.Serialization
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class EditsPendingOverSaveTest {
  // Text typed fast was lost: the workspace's save set the file's operations since the last save for the
  // text it had, while keys typed after it were still on their way; the frontend took that value over its own, and every
  // key after it failed to add its edit to operations of another length, the text's edit with it.
  @Test
  fun `keys typed while the workspace saves reach both sides, counted after the save`(): Unit = runBlocking {
    val serialization = Serialization(commonSerializersModule)
    val workspace = Transactor()
    withTimeout(20_000) {
      coroutineScope {
        LeaderTransactorMiddleware(serialization, CommonInstructionSet).start(workspace, this)
        val impl = RemoteKernelImpl(workspace, this, CommonInstructionSet, serialization)
        var gate = CompletableDeferred(Unit)
        val link = object : RemoteKernel by impl {
          override suspend fun transact(tx: SharedTransaction): TransactionResult = gate.await().let { impl.transact(tx) }
        }
        withTransactor(FollowerTransactorMiddleware(serialization, CommonInstructionSet)) {
          val frontend = coroutineContext.transactor
          withRebaseLoop(link, serialization, CommonInstructionSet, reconnectWhenBroken = false) {
            val file = frontend.changeBlocking {
              withDefaultPart(SharedPart) {
                val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
                val document = new(DocumentEntity) {
                  it[DocumentEntity.textAttr] = Text.makeText("")
                  it[DocumentEntity.writableAttr] = true
                  it[DocumentEntity.editLogAttr] = log
                  it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
                }
                new(DocumentFileEntity::class) {
                  this.document = document
                  editLogEntity = log
                  fileAddress = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/notes.txt", Os.Linux))
                  operationsSinceLastSave = OTStorage.empty
                  savedLineSeparator = LineEnding.LF
                  lineSeparator = LineEnding.LF
                  readCharset = DetectedCharset.DEFAULT
                  lastReadCharset = DetectedCharset.DEFAULT
                  writeCharset = DetectedCharset.DEFAULT
                  hashToOverwrite = Blob(ByteArray(0))
                  writeCount = 0
                }
              }
            }
            val document = asOf(frontend.lastKnownDb) { file.document!! }
            fun typed(key: String) = frontend.changeBlocking {
              DbMutableDocument(document, this).edit(Operation.insertAt(document.text.charCount.toLong(), key, document.text.charCount.toLong()))
            }
            typed("a")
            awaitLocalChangesToldBack()
            val marker = asOf(workspace.lastKnownDb) { file.operationsSinceLastSave }
            typed("b")
            awaitLocalChangesToldBack()
            gate = CompletableDeferred()
            typed("c")
            // the save of "a" ends on the workspace (as writeContent does after the write) while "c" is on its way
            val saved = workspace.changeBlocking { marker.rebase(file.operationsSinceLastSave).also { file.operationsSinceLastSave = it } }
            frontend.dbState.first { asOf(it) { file.operationsSinceLastSave.raw.first() } == saved.raw.first() }
            typed("d")
            gate.complete(Unit)
            awaitLocalChangesToldBack()
            for (side in listOf(frontend, workspace)) {
              assertEquals("abcd", asOf(side.lastKnownDb) { document.text.charSequence().toString() })
              assertEquals(3, asOf(side.lastKnownDb) { file.operationsSinceLastSave.raw.size })
            }
          }
        }
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
