package fleet.frontend.code.completion

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.editor.setCarets
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import com.jetbrains.rhizomedb.exists
import fleet.api.UserId
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.document.SourcePosition
import fleet.common.document.createAnchor
import fleet.common.document.createRangeMarker
import fleet.common.user.UserEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.navigate
import fleet.rpc.client.ClientId
import fleet.util.SortedSet
import fleet.util.UID
import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class CompletionEndsWhenCaretLeavesTest {
  // Go to Line 1:1 (or Ctrl+Home) under an open completion list moved only the caret: the session was told of text edits
  // only, so it stayed, and its list read the text from its range start (past the caret) to the caret: the window ended.
  @Test
  fun `a caret moved out of the completion range ends the session`() {
    val db = Database()
    val text = "add(1, 2);\n a"
    val (editor, session) = db.change {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      val end = text.length.toLong()
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(end))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      val session = new(CompletionSessionEntity) {
        it[DocumentComponentEntity.documentAttr] = document
        it[EditorComponentEntity.editorAttr] = editor
        it[EditorPopupEntity.anchorAttr] = createAnchor(document, end)
        it[CompletionSessionEntity.cleanupTriggerAttr] = Channel()
        it[CompletionSessionEntity.restartCommandsAttr] = Channel()
        it[CompletionSessionEntity.showAboveAttr] = false
        it[CompletionSessionEntity.showDocumentationAttr] = false
      }
      val position = SourcePosition(document, end)
      new(CompletionSubSession) {
        it[CompletionSubSession.parentCompletionAttr] = session
        it[CompletionSubSession.replacementRangeMarkerAttr] = createRangeMarker(document, end - 1, end, greedyRight = true)
        it[CompletionSubSession.completionRangeMarkerAttr] = createRangeMarker(document, end - 2, end, greedyRight = true)
        it[CompletionSubSession.rawItemsAttr] = persistentHashMapOf()
        it[CompletionSubSession.filteredItemsAttr] = MutableStateFlow(FilteredItems(SortedSet(), persistentHashMapOf()))
        it[CompletionSubSession.smartAttr] = false
        it[CompletionSubSession.preselectAttr] = true
        it[CompletionSubSession.autoPopupAttr] = true
        it[CompletionSubSession.allowToRestartWhileNoPopupShownAttr] = false
        it[CompletionSubSession.showListAttr] = true
        it[CompletionSubSession.insertingAttr] = false
        it[CompletionSubSession.toBeReplacedWithRestartedAttr] = false
        it[CompletionSubSession.completionItemsStateAttr] = CompletionItemsState.Finished
        it[CompletionSubSession.alwaysReplaceAttr] = false
        it[CompletionSubSession.typoTolerantAttr] = false
        it[CompletionSubSession.restartCompletionPrefixConditionsAttr] = emptyList()
        it[CompletionSubSession.completionPrefixAttr] = "a"
        it[CompletionSubSession.primaryCaretPositionAttr] = position
        it[CompletionSubSession.wrappedCompletionFlowAttr] = createEmptyWrapper(position)
      }.also { s -> session[CompletionSessionEntity.subSessionAttr] = s }
      editor to session
    }
    // as Go to Line 1:1 places the caret: a navigation command of the editor that edits no text
    db.change { editor.navigate(this) { setCarets(listOf(CaretPosition(0L))) } }
    db.read { assertFalse(session.exists()) }
  }

  // A caret put left of the replacement start yet still in the completion range: the new prefix was read from the
  // replacement start back to the caret, which threw in the edit's change instead of asking for a restart.
  @Test
  fun `a caret left of the replacement start restarts the session`() {
    val db = Database()
    val text = "add(1, 2);\n abc"
    val end = text.length.toLong()
    val (editor, subSession) = db.change {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(end))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      val session = new(CompletionSessionEntity) {
        it[DocumentComponentEntity.documentAttr] = document
        it[EditorComponentEntity.editorAttr] = editor
        it[EditorPopupEntity.anchorAttr] = createAnchor(document, end)
        it[CompletionSessionEntity.cleanupTriggerAttr] = Channel()
        it[CompletionSessionEntity.restartCommandsAttr] = Channel(Channel.CONFLATED)
        it[CompletionSessionEntity.showAboveAttr] = false
        it[CompletionSessionEntity.showDocumentationAttr] = false
      }
      val position = SourcePosition(document, end)
      editor to new(CompletionSubSession) {
        it[CompletionSubSession.parentCompletionAttr] = session
        it[CompletionSubSession.replacementRangeMarkerAttr] = createRangeMarker(document, end - 1, end, greedyRight = true)
        it[CompletionSubSession.completionRangeMarkerAttr] = createRangeMarker(document, end - 3, end, greedyRight = true)
        it[CompletionSubSession.rawItemsAttr] = persistentHashMapOf()
        it[CompletionSubSession.filteredItemsAttr] = MutableStateFlow(FilteredItems(SortedSet(), persistentHashMapOf()))
        it[CompletionSubSession.smartAttr] = false
        it[CompletionSubSession.preselectAttr] = true
        it[CompletionSubSession.autoPopupAttr] = true
        it[CompletionSubSession.allowToRestartWhileNoPopupShownAttr] = false
        it[CompletionSubSession.showListAttr] = true
        it[CompletionSubSession.insertingAttr] = false
        it[CompletionSubSession.toBeReplacedWithRestartedAttr] = false
        it[CompletionSubSession.completionItemsStateAttr] = CompletionItemsState.Finished
        it[CompletionSubSession.alwaysReplaceAttr] = false
        it[CompletionSubSession.typoTolerantAttr] = false
        it[CompletionSubSession.restartCompletionPrefixConditionsAttr] = emptyList()
        it[CompletionSubSession.completionPrefixAttr] = "abc"
        it[CompletionSubSession.primaryCaretPositionAttr] = position
        it[CompletionSubSession.wrappedCompletionFlowAttr] = createEmptyWrapper(position)
      }.also { s -> session[CompletionSessionEntity.subSessionAttr] = s }
    }
    // between "a" and "bc": inside the completion range, left of the replacement range
    db.change { editor.navigate(this) { setCarets(listOf(CaretPosition(end - 2))) } }
    db.read { assertTrue(subSession.exists() && subSession.toBeReplacedWithRestarted) }
  }
}
