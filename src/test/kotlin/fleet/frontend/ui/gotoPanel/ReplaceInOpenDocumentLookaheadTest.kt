package fleet.frontend.ui.gotoPanel

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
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

class ReplaceInOpenDocumentLookaheadTest {
  // Find in Files › Regex, foo(?=_baz), Replace on its row in a file open in an editor left the text as it was.
  @Test
  fun `a replace in files of a pattern with a lookahead in an open document replaces its match`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val editor = change {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("foo_baz = 2\n")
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
      }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(0L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      editor
    }
    val address = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/readme.md", Os.Linux))
    val match = FindInPathItem.Match(FileDescriptor.Address(address), 0, "foo_baz = 2", 0, 3, 0, 3, 0, 0, 3)
    editor.document.replaceMatches(listOf(match), "qux", TextSearchQuery("foo(?=_baz)", regex = true))
    assertEquals("qux_baz = 2\n", asOf(transactor().lastKnownDb) { editor.document.text.toString() })
  }
}
