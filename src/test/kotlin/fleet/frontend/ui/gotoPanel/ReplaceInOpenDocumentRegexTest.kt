package fleet.frontend.ui.gotoPanel

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.ProtocolPath
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.editor.mutateNoCommand
import fleet.frontend.places.FindInPathItem
import fleet.api.Os
import kotlin.test.Test
import kotlin.test.assertEquals
import fleet.common.user.UserEntity
import fleet.api.UserId
import fleet.rpc.client.ClientId
import fleet.util.UID

class ReplaceInOpenDocumentRegexTest {
  @Test
  fun `a regex replace in an open document fills in the groups`() {
    val db = Database()
    val (document, editor) = db.change {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("one two three\n")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val editor = new(EditorEntity::class) {
        this.document = document
        // an editor has its user, whose undo log its commands write
        this.user = new(UserEntity::class) {
          userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
          firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
        }
      }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(0L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      document to editor
    }
    val address = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/a.txt", Os.Linux))
    val match = FindInPathItem.Match(FileDescriptor.Address(address), 0, "one two three", 4, 13, 4, 13, 0, 4, 13)
    val query = TextSearchQuery("two (\\w+)", regex = true)
    db.change { editor.mutateNoCommand(this) { updateMatches(listOf(match), document, "2-\$1", query) } }
    db.read { assertEquals("one 2-three\n", document.text.toString()) }
  }
}
