package fleet.frontend.editor

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import elnovia.model.components.editor.addCaret
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.document.multiCaretEntity
import fleet.common.user.UserEntity
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals

class AddCaretKeepsCaretIdsTest {
  // Add Caret Below gave every caret a new id, so the moved primary caret was not found and not made primary.
  @Test
  fun `Add Caret Below moves the primary caret down and adds one where it stood`() {
    val db = Database()
    val primary = Caret(CaretPosition(0L))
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
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(primary))
        it[MultiCaretEntity.primaryCaretIdAttr] = primary.caretId
      }
      editor
    }
    db.change { editor.mutateNoCommand(this) { addCaret({ caret, _, _, _, _ -> caret.move(CaretPosition(6L)) }, null) } }
    db.read {
      val carets = editor.multiCaretEntity
      assertEquals(listOf(0L, 6L), carets.carets.map { it.offset })
      assertEquals(primary.caretId, carets.primaryCaretId, "the moved caret lost its id")
    }
  }
}
