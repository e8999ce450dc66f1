package fleet.frontend.ui.editor

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.LineColumnPosition
import andel.text.Text
import androidx.compose.runtime.mutableStateOf
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.document.multiCaretEntity
import fleet.common.user.UserEntity
import fleet.kernel.Transactor
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import kotlin.test.Test
import kotlin.test.assertEquals

class StatusBarCaretSnapshotTest {
  @Test
  fun `the status bar's position pairs the caret with the text of the same read`() {
    val kernel = Transactor()
    lateinit var editor: EditorEntity
    lateinit var document: DocumentEntity
    kernel.changeBlocking {
      document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("pri")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(3L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
    }
    // the status bar's data as its cell reads it
    val data = asOf(kernel.lastKnownDb) { editorStatusBarData(editor, BoundedOpenMap.empty()) }
    // typing on: the text and the caret move on in a later db
    kernel.changeBlocking {
      document[DocumentEntity.textAttr] = Text.makeText("print")
      val carets = editor.multiCaretEntity
      val caret = carets.multiCaretData.carets.single()
      carets[MultiCaretEntity.multiCaretDataAttr] = carets.multiCaretData.moveCarets(listOf(caret.copy(CaretPosition(5L))))
    }
    // the status bar shows the data it got while the db has moved on
    val pos = asOf(kernel.lastKnownDb) { EditorStatusBarStatusBarButtonsPosClosure1x1(mutableStateOf(data)).invoke(ElnoviaContext.Root) }
    assertEquals(LineColumnPosition(0, 3), pos)
  }
}
