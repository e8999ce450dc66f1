package fleet.frontend.lang.indent

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.DocumentMeta
import andel.editor.MultiCaretData
import andel.text.Text
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.document.multiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.document.DocumentMetaContributor
import fleet.frontend.document.DocumentMetaContributorEntity
import fleet.frontend.editor.editorconfig.FileAddressDocumentMetaKey
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class InsertIndentSelectionTest {
  private suspend fun editorOf(text: String, caret: Caret): EditorEntity {
    val address = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/Main.java", Os.Linux))
    return change {
      new(DocumentMetaContributorEntity) {
        it[DocumentMetaContributorEntity.ContributorAttr] =
          DocumentMetaContributor { BoundedOpenMap.empty<DocumentMeta, Any>().assoc(FileAddressDocumentMetaKey, address) }
      }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(MultiCaretEntity) {
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      editor
    }
  }

  @Test
  fun `Tab and Shift+Tab take every line of a selection that ends at the start of the next line, not that one`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      // lines 2-4 selected by Shift+Down from the start of line 2: the caret at the start of line 5
      val editor = editorOf("class A {\nint a;\nint b;\nint c;\n    int d;\n}", Caret(CaretPosition(31L, 10L, 31L)))
      editor.insertIndent()
      change {
        assertEquals("class A {\n    int a;\n    int b;\n    int c;\n    int d;\n}", editor.document.text.toString())
        assertEquals(43L, editor.multiCaretEntity.multiCaretData.carets.single().selectionEnd)
      }
      removeIndent(editor)
      change { assertEquals("class A {\nint a;\nint b;\nint c;\n    int d;\n}", editor.document.text.toString()) }
    }

  @Test
  fun `Shift+Tab after Tab gives back the lines of a selection that ends inside a line's indent`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val text = "class A {\n    int a;\n    if (a) {\n        int b;\n    }\n}"
      // from "in|t a" to two spaces into the indent of "int b"
      val editor = editorOf(text, Caret(CaretPosition(36L, 16L, 36L)))
      editor.insertIndent()
      removeIndent(editor)
      change { assertEquals(text, editor.document.text.toString()) }
    }
}
