package fleet.frontend.code.completion

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import fleet.api.UserId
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
import fleet.common.document.DocumentComponentEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.transactor
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import fleet.rpc.client.ClientId
import fleet.util.SortedSet
import fleet.util.UID
import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class CollectCompletionResultsTest {
  @Test
  fun `the first received items that match show the completion list`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val subSession = change {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("name demo ")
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
        val caret = Caret(CaretPosition(10L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      val session = new(CompletionSessionEntity) {
        it[DocumentComponentEntity.documentAttr] = document
        it[EditorComponentEntity.editorAttr] = editor
        it[EditorPopupEntity.anchorAttr] = createAnchor(document, 10L)
        it[CompletionSessionEntity.cleanupTriggerAttr] = Channel()
        it[CompletionSessionEntity.restartCommandsAttr] = Channel()
        it[CompletionSessionEntity.showAboveAttr] = false
        it[CompletionSessionEntity.showDocumentationAttr] = false
      }
      val position = SourcePosition(document, 10L)
      // as the completion action makes it: the list is not shown before items come
      new(CompletionSubSession) {
        it[CompletionSubSession.parentCompletionAttr] = session
        it[CompletionSubSession.replacementRangeMarkerAttr] = createRangeMarker(document, 9L, 10L, greedyRight = true)
        it[CompletionSubSession.completionRangeMarkerAttr] = createRangeMarker(document, 10L, 10L, greedyRight = true)
        it[CompletionSubSession.rawItemsAttr] = persistentHashMapOf()
        it[CompletionSubSession.filteredItemsAttr] = MutableStateFlow(FilteredItems(SortedSet(), persistentHashMapOf()))
        it[CompletionSubSession.smartAttr] = false
        it[CompletionSubSession.preselectAttr] = true
        it[CompletionSubSession.autoPopupAttr] = false
        it[CompletionSubSession.allowToRestartWhileNoPopupShownAttr] = false
        it[CompletionSubSession.showListAttr] = false
        it[CompletionSubSession.insertingAttr] = false
        it[CompletionSubSession.toBeReplacedWithRestartedAttr] = false
        it[CompletionSubSession.completionItemsStateAttr] = CompletionItemsState.Sending
        it[CompletionSubSession.alwaysReplaceAttr] = false
        it[CompletionSubSession.typoTolerantAttr] = false
        it[CompletionSubSession.restartCompletionPrefixConditionsAttr] = emptyList()
        it[CompletionSubSession.completionPrefixAttr] = ""
        it[CompletionSubSession.primaryCaretPositionAttr] = position
        it[CompletionSubSession.wrappedCompletionFlowAttr] = createEmptyWrapper(position)
      }.also { s -> session[CompletionSessionEntity.subSessionAttr] = s }
    }
    val events = Channel<CompletionEvent>(Channel.UNLIMITED)
    listOf("name", "demo").forEachIndexed { i, word ->
      events.send(CompletionEvent.Item(CompletionItem.Basic(UID.random(), setOf(word), null, null, null, null, null,
                                                            false, emptySet(), 0, 0, i.toLong())))
    }
    events.close()
    var first = 0
    collectCompletionResults(subSession, events, true, { first++ }, {}, {})
    asOf(transactor().lastKnownDb) {
      assertTrue(subSession.showList)
      assertEquals(1, first)
      assertEquals(2, subSession.filteredItems.value.items.size)
    }
  }
}
