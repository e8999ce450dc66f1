package fleet.common.document

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.MultiCaretData
import andel.editor.setCaretAtOffset
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import fleet.api.UserId
import fleet.common.commonInstructionSet
import fleet.common.commonSerializersModule
import fleet.common.user.UserEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.mutateNoCommand
import fleet.kernel.Transactor
import fleet.kernel.rebase.FollowerTransactorMiddleware
import fleet.kernel.rebase.LeaderTransactorMiddleware
import fleet.kernel.rebase.RemoteKernel
import fleet.kernel.rebase.RemoteKernelImpl
import fleet.kernel.rebase.SharedTransaction
import fleet.kernel.rebase.TransactionResult
import fleet.kernel.rebase.withRebaseLoop
import fleet.kernel.shared
import fleet.kernel.transactor
import fleet.kernel.withTransactor
import fleet.rpc.client.ClientId
import fleet.rpc.core.Blob
import fleet.rpc.core.Serialization
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class PrimaryCaretGoesWithItsCaretsTest {
  // f.txt open, `git checkout` of it in the Terminal tab and a click in the editor right after: the frontend's click set
  // new carets and their primary caret id; the workspace's reload of the file, made before the click reached it, came
  // to the frontend after the click with its carets (moved over the reload), which took the click's place, while the
  // click's primary caret id stayed: the daemons' updateSelection threw "Required value was null" at getPrimaryCaret.
  @Test
  fun `a reload that comes after a click leaves carets and a primary caret that agree`(): Unit = runBlocking {
    val serialization = Serialization(commonSerializersModule)
    val workspace = Transactor()
    val long = listOf("one", "two", "three", "four", "five", "six", "seven", "eight").joinToString("") { "line $it is here\n" }
    withTimeout(20_000) {
      coroutineScope {
        LeaderTransactorMiddleware(serialization, commonInstructionSet).start(workspace, this)
        val impl = RemoteKernelImpl(workspace, this, commonInstructionSet, serialization)
        // the click reaches the workspace once the reload has been made there
        val reloaded = CompletableDeferred<Unit>()
        val link = object : RemoteKernel by impl {
          override suspend fun transact(tx: SharedTransaction): TransactionResult = reloaded.await().let { impl.transact(tx) }
        }
        val editor = workspace.changeBlocking {
          shared {
            val document = new(DocumentEntity) {
              it[DocumentEntity.textAttr] = Text.makeText(long)
              it[DocumentEntity.writableAttr] = true
              it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
              it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
            }
            val user = new(UserEntity::class) {
              userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
              firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
            }
            val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
            new(MultiCaretEntity) {
              val caret = Caret(CaretPosition(0L))
              it[MultiCaretEntity.editorAttr] = editor
              it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
              it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
            }
            editor
          }
        }
        withTransactor(FollowerTransactorMiddleware(serialization, commonInstructionSet)) {
          val frontend = coroutineContext.transactor
          withRebaseLoop(link, serialization, commonInstructionSet, reconnectWhenBroken = false) {
            frontend.dbState.first { asOf(it) { entity(editor.eid) } != null }
            frontend.changeBlocking { editor.mutateNoCommand(this) { command(EditorCommandType.NAVIGATION) { setCaretAtOffset(144L) } } }
            workspace.changeBlocking { reload(this, editor.document, Blob(ByteArray(0)), "a\nb\n") }
            frontend.dbState.first { asOf(it) { editor.document.text.toString() } == "a\nb\n" }
            asOf(frontend.lastKnownDb) { assertTrue(editor.multiCaret.primaryCaret in editor.multiCaret.carets) }
            reloaded.complete(Unit)
          }
        }
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
