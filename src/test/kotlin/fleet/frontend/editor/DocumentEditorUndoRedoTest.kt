package fleet.frontend.editor

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import elnovia.model.components.editor.redo
import elnovia.model.components.editor.undo
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.editor.actions.type
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class DocumentEditorUndoRedoTest {
  @Test
  fun `undo and redo of a document's editor, as Vim's u calls them, revert by its undo log`() {
    val db = Database()
    val editor = db.change {
      val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("hello")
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
        val caret = Caret(CaretPosition(5L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      editor
    }
    db.change { editor.mutateNoCommand(this) { type(" you") } }
    db.read { assertEquals("hello you", editor.document.text.toString()) }
    db.change { editor.mutateNoCommand(this) { assertTrue(undo()) } }
    db.read { assertEquals("hello", editor.document.text.toString()) }
    db.change { editor.mutateNoCommand(this) { assertTrue(redo()) } }
    db.read { assertEquals("hello you", editor.document.text.toString()) }
  }
}
