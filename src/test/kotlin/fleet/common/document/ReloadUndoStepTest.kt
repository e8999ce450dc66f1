package fleet.common.document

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
import fleet.common.user.UserEntity
import fleet.frontend.editor.actions.type
import fleet.frontend.editor.mutateNoCommand
import fleet.rpc.client.ClientId
import fleet.rpc.core.Blob
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals

class ReloadUndoStepTest {
  // Typed and saved, then the file rewritten on disk and reloaded: undo takes the disk text back first, then the typing.
  @Test
  fun `undo after a reload from disk undoes the reload first`() {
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
    db.change { reload(this, editor.document, Blob(ByteArray(0)), "brand new") }
    db.read { assertEquals("brand new", editor.document.text.toString()) }
    db.change { editor.mutateNoCommand(this) { abstractUndo(this, undoInfo(document, undoLog)!!) } }
    db.read { assertEquals("hello you", editor.document.text.toString()) }
    db.change { editor.mutateNoCommand(this) { abstractUndo(this, undoInfo(document, undoLog)!!) } }
    db.read { assertEquals("hello", editor.document.text.toString()) }
  }
}
