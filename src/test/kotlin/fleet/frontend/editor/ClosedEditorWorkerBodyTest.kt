package fleet.frontend.editor

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.launchOnEachEntity
import fleet.kernel.rete.WithMatchResult
import fleet.kernel.transactor
import fleet.kernel.tryWithEntities
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class ClosedEditorWorkerBodyTest {
  // As the frontend's workers of an editor (matching tags highlighter, documentation inlays, highlighting under the
  // caret; git's diff of a document likewise): a body reads its editor's carets on the state where a click on another
  // file has taken the editor away (a replaced preview tab), before its match was retracted or its entity watch saw it
  // go. The read fails on a value the editor was sure to have (Required value was null), not on the editor itself.
  @Test
  fun `a body that fails on what it reads of an editor closed under it ends with the editor, and the worker goes on`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val transactor = transactor()
      val document = transactor.changeBlocking {
        new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText("<a></a>")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
      }
      val user = transactor.changeBlocking {
        new(UserEntity::class) {
          userId = UserId(UID.random())
          clientId = ClientId(UID.random())
          username = "user"
          firstSeenUTC = 0L
          lastSeenUTC = 0L
          gone = false
        }
      }
      fun editor() = transactor.changeBlocking {
        val editor = new(EditorEntity::class) {
          this.document = document
          this.user = user
          visible = true
          focused = true
        }
        new(MultiCaretEntity) {
          val caret = Caret(CaretPosition(1L))
          it[MultiCaretEntity.editorAttr] = editor
          it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
          it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
        }
        editor
      }
      val first = editor()
      val started = Channel<EditorEntity>(Channel.UNLIMITED)
      val wake = CompletableDeferred<Unit>()
      val worker = launch {
        launchOnEachEntity(EditorEntity) { editor ->
          started.send(editor)
          if (editor == first) wake.await().also { editor.multiCaret }
        }
      }
      assertEquals(first, withTimeout(5000) { started.receive() })
      // the body wakes up on the state without the editor, before the query has run on that state
      wake.complete(Unit)
      transactor.changeBlocking { delete(first) }
      val second = editor()
      assertEquals(second, withTimeout(5000) { started.receive() })
      // a body bound to the editor (the documentation inlays') ends as gone too
      assertTrue(tryWithEntities(second) { transactor.changeBlocking { delete(second) }; second.multiCaret } is WithMatchResult.Failure)
      worker.cancel()
    }
}
