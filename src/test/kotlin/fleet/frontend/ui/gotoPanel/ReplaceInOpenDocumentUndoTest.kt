package fleet.frontend.ui.gotoPanel

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import andel.undo.undoInfo
import com.jetbrains.rhizomedb.asOf
import elnovia.model.components.editor.abstractUndo
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.editor.actions.type
import fleet.frontend.editor.mutateNoCommand
import fleet.frontend.places.FindInPathItem
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.transactor
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class ReplaceInOpenDocumentUndoTest {
  @Test
  fun `an undo after a replace in files in an open document takes the replacement back`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val editor = change {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val editor = new(EditorEntity::class) {
        this.document = document
        this.user = new(UserEntity::class) {
          userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
          firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
        }
        visible = true
        focused = true
      }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(0L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      editor
    }
    suspend fun text() = asOf(transactor().lastKnownDb) { editor.document.text.toString() }
    change { editor.mutateNoCommand(this) { type("new hello line") } }
    val address = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/a.txt", Os.Linux))
    val match = FindInPathItem.Match(FileDescriptor.Address(address), 0, "new hello line", 4, 9, 4, 9, 0, 4, 9)
    editor.document.replaceMatches(listOf(match), "bye", TextSearchQuery("hello"))
    assertEquals("new bye line", text())
    // Ctrl+Z in the editor
    change { editor.mutateNoCommand(this) { abstractUndo(this, undoInfo(document, undoLog)!!) } }
    assertEquals("new hello line", text(), "the text after one undo")
  }
}
