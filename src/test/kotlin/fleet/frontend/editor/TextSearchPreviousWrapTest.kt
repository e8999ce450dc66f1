package fleet.frontend.editor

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
import elnovia.ui.components.createTextInputData
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.kernel.Transactor
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class TextSearchPreviousWrapTest {
  @Test
  fun `previous from a match at the start of the text wraps to the last match`() {
    val kernel = Transactor()
    lateinit var editor: EditorEntity
    // "foo" at 0, 12 and 24; the first match is selected, as the find bar selects it
    val session = kernel.changeBlocking {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("foo one\nbar foo two\nbaz foo")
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
        val caret = Caret(CaretPosition(3L, 0L, 3L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      createEmptyTextSearchSession(editor, TextSearchQuery("foo"), SearchMode.FIND, createTextInputData("foo"), createTextInputData("")).also { s ->
        with(s) { setSearchIntervals(Intervals.droppingCollapsed<Long, TextAttributesKey>().empty().addIntervals(
          listOf(0L to 3L, 12L to 15L, 24L to 27L).map { (from, to) -> Interval(from, from, to, false, false, editorScheme.searchResults) })) }
      }
    }
    runBlocking(kernel) { selectNextOccurrence(session, TextSearchEditor(editor, ignoreClosedDocument = true), forward = false, addCaret = false) }
    assertEquals(CaretPosition(27L, 24L, 27L), asOf(kernel.lastKnownDb) { editor.multiCaret.primaryCaret.position })
    kernel.close()
  }
}
