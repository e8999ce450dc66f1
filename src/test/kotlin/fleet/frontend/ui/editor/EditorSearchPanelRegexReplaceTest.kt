package fleet.frontend.ui.editor

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.createTextInputData
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.editor.createEmptyTextSearchSession
import fleet.kernel.Transactor
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorSearchPanelRegexReplaceTest {
  @Test
  fun `an escaped dollar in a regex replacement is written as a dollar`() {
    val kernel = Transactor()
    lateinit var editor: EditorEntity
    lateinit var document: DocumentEntity
    val session = kernel.changeBlocking {
      document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("cost 5")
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
        val caret = Caret(CaretPosition(0L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      createEmptyTextSearchSession(editor, TextSearchQuery("(\\d)", regex = true), SearchMode.REPLACE,
                                   createTextInputData("(\\d)", true, mode = TextInputMode.MultiLine(minLines = 1)),
                                   createTextInputData("\\\$\$1", mode = TextInputMode.MultiLine(minLines = 1))).also { s ->
        with(s) { setSearchIntervals(Intervals.droppingCollapsed<Long, TextAttributesKey>().empty().addIntervals(
          listOf(Interval(1L, 5L, 6L, false, false, editorScheme.searchResults)))) }
      }
    }
    val scope = CoroutineScope(kernel + SupervisorJob())
    asOf(kernel.lastKnownDb) { TextSearchEditor(editor, ignoreClosedDocument = true).replaceAll(scope, session) }
    var text = ""
    for (i in 0 until 40) {
      text = asOf(kernel.lastKnownDb) { document.text.toString() }
      if (text != "cost 5") break
      Thread.sleep(50)
    }
    scope.cancel()
    kernel.close()
    // the replacement \$$1 is a dollar sign and the matched digit
    assertEquals("cost \$5", text)
  }
}
