package fleet.frontend.editor

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import andel.undo.undoInfo
import com.jetbrains.rhizomedb.Database
import elnovia.model.components.editor.abstractUndo
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.editor.actions.DeleteDirection
import fleet.frontend.editor.actions.delete
import fleet.frontend.editor.actions.type
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorUndoAfterUndoneDeleteTest {
  @Test
  fun `undoing typed text after undoing a later delete of its last char takes the whole text away`() {
    val db = Database()
    val editor = db.change {
      val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("hllo")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = log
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
        val caret = Caret(CaretPosition(1L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      editor
    }
    db.change { editor.mutateNoCommand(this) { type("ins") } }
    db.change { editor.mutateNoCommand(this) { delete(DeleteDirection.BACKWARD) } }
    db.read { assertEquals("hinllo", editor.document.text.toString()) }
    db.change { editor.mutateNoCommand(this) { abstractUndo(this, undoInfo(document, undoLog)!!) } }
    db.read { assertEquals("hinsllo", editor.document.text.toString()) }
    db.change { editor.mutateNoCommand(this) { abstractUndo(this, undoInfo(document, undoLog)!!) } }
    db.read { assertEquals("hllo", editor.document.text.toString()) }
  }
}
