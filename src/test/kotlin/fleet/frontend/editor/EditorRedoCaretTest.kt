package fleet.frontend.editor

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import andel.undo.redoInfo
import andel.undo.undoInfo
import com.jetbrains.rhizomedb.Database
import elnovia.model.components.editor.abstractUndo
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

class EditorRedoCaretTest {
  @Test
  fun `redo puts the caret after the redone text, undo before it`() {
    val db = Database()
    val editor = db.change {
      val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("hello\nworld")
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
    fun caret() = db.read { editor.multiCaretEntity.multiCaretData.carets.single().offset }
    db.change { editor.mutateNoCommand(this) { type("abc") } }
    db.change { editor.mutateNoCommand(this) { abstractUndo(this, undoInfo(document, undoLog)!!) } }
    db.read { assertEquals("hello\nworld", editor.document.text.toString()) }
    assertEquals(5L, caret())
    db.change { editor.mutateNoCommand(this) { abstractUndo(this, redoInfo(document, undoLog)!!) } }
    db.read { assertEquals("helloabc\nworld", editor.document.text.toString()) }
    assertEquals(8L, caret())
  }
}
