package fleet.common.document

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.editor.setCaretAtOffset
import andel.text.Text
import com.jetbrains.rhizomedb.SharedPart
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import fleet.api.UserId
import fleet.common.CommonInstructionSet
import fleet.common.commonSerializersModule
import fleet.common.user.UserEntity
import fleet.frontend.editor.actions.type
import fleet.frontend.editor.mutateNoCommand
import fleet.frontend.editor.navigate
import fleet.kernel.Transactor
import fleet.kernel.rebase.FollowerTransactorMiddleware
import fleet.kernel.rebase.LeaderTransactorMiddleware
import fleet.kernel.rebase.RemoteKernel
import fleet.kernel.rebase.RemoteKernelImpl
import fleet.kernel.rebase.SharedTransaction
import fleet.kernel.rebase.TransactionResult
import fleet.kernel.rebase.awaitLocalChangesToldBack
import fleet.kernel.rebase.withRebaseLoop
import fleet.kernel.shared
import fleet.kernel.transactor
import fleet.kernel.withTransactor
import fleet.rpc.client.ClientId
import fleet.rpc.core.Serialization
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class TypedKeySendsOneUndoGroupTest {
  // Each save waited longer as a session went on: every key typed sent the user's whole undo stack to the
  // workspace (the stack before and after), so what a key cost grew with the undo groups of the session.
  @Test
  fun `what a typed key sends to the workspace does not grow with the undo stack`(): Unit = runBlocking {
    val serialization = Serialization(commonSerializersModule)
    val workspace = Transactor()
    withTimeout(20_000) {
      coroutineScope {
        LeaderTransactorMiddleware(serialization, CommonInstructionSet).start(workspace, this)
        val impl = RemoteKernelImpl(workspace, this, CommonInstructionSet, serialization)
        val sent = ArrayList<Int>()
        val link = object : RemoteKernel by impl {
          override suspend fun transact(tx: SharedTransaction): TransactionResult =
            sent.add(serialization.json.encodeToString(SharedTransaction.serializer(), tx).length).let { impl.transact(tx) }
        }
        withTransactor(FollowerTransactorMiddleware(serialization, CommonInstructionSet)) {
          val frontend = coroutineContext.transactor
          withRebaseLoop(link, serialization, CommonInstructionSet, reconnectWhenBroken = false) {
            val user = workspace.changeBlocking {
              shared {
                new(UserEntity::class) {
                  userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
                  firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
                }
              }
            }
            frontend.dbState.first { asOf(it) { entity(user.eid) } != null }
            val editor = frontend.changeBlocking {
              val document = withDefaultPart(SharedPart) {
                val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
                new(DocumentEntity) {
                  it[DocumentEntity.textAttr] = Text.makeText("")
                  it[DocumentEntity.writableAttr] = true
                  it[DocumentEntity.editLogAttr] = log
                  it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
                }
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
            val document = asOf(frontend.lastKnownDb) { editor.document }
            // as the user types words, each after a click that puts the caret at the end: one undo group each
            fun typed(text: String) {
              frontend.changeBlocking { editor.navigate(this) { setCaretAtOffset(document.text.charCount.toLong()) } }
              frontend.changeBlocking { editor.mutateNoCommand(this) { type(text) } }
            }
            for (i in 1..40) typed("word$i ")
            awaitLocalChangesToldBack()
            val groups = asOf(frontend.lastKnownDb) { document.getUndoLog(user).size }
            val first = sent.size.let { typed("a"); awaitLocalChangesToldBack(); sent.drop(it).sum() }
            for (i in 41..80) typed("word$i ")
            awaitLocalChangesToldBack()
            val last = sent.size.let { typed("b"); awaitLocalChangesToldBack(); sent.drop(it).sum() }
            assertTrue(last < first * 3 / 2, "a key sent $first characters with $groups undo groups, then $last")
            // the workspace holds the same undo stack as the frontend
            assertEquals(asOf(frontend.lastKnownDb) { document.getUndoLog(user).undoStack.toList() }, asOf(workspace.lastKnownDb) { document.getUndoLog(user).undoStack.toList() })
          }
        }
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
