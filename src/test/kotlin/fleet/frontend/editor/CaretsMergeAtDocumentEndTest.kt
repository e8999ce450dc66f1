package fleet.frontend.editor

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import elnovia.model.components.editor.documentEnd
import elnovia.model.components.editor.navigateAllCarets
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.document.multiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.editor.actions.type
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals

class CaretsMergeAtDocumentEndTest {
  @Test
  fun `two carets moved to the document end type once`() {
    val db = Database()
    val editor = db.change {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("hello\nworld")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random())
        clientId = ClientId(UID.random())
        username = "user"
        firstSeenUTC = 0L
        lastSeenUTC = 0L
        gone = false
      }
      val editor = new(EditorEntity::class) {
        this.document = document
        this.user = user
        visible = true
        focused = true
      }
      new(MultiCaretEntity) {
        val carets = listOf(Caret(CaretPosition(0L)), Caret(CaretPosition(6L)))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(carets)
        it[MultiCaretEntity.primaryCaretIdAttr] = carets[1].caretId
      }
      editor
    }
    // carets on lines 1 and 2 (as Add Caret Below leaves them), then Ctrl+End's move, then typing
    db.change { editor.mutateNoCommand(this) { navigateAllCarets(documentEnd) } }
    db.change { editor.mutateNoCommand(this) { type("Q") } }
    db.read {
      assertEquals("hello\nworldQ", editor.document.text.toString())
      assertEquals(12L, editor.multiCaretEntity.primaryCaret.offset)
    }
  }
}
