package fleet.frontend.code.completion.ui

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import fleet.common.document.MultiCaretEntity
import fleet.common.document.SourcePosition
import fleet.common.document.createRangeMarker
import fleet.frontend.LocalPluginScope
import fleet.frontend.code.completion.AdjustedCompletionItem
import fleet.frontend.code.completion.CompletionItemsState
import fleet.frontend.code.completion.CompletionSubSession
import fleet.frontend.code.completion.FilteredItems
import fleet.frontend.code.completion.IndexedCompletionItem
import fleet.frontend.code.completion.createCompletionPrefixMatcher
import fleet.protocol.code.completion.CompletionItem
import fleet.frontend.code.completion.createEmptyWrapper
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.db.LocalDurableCells
import fleet.frontend.user.CurrentUserEntity
import fleet.kernel.plugins.PluginScope
import fleet.util.SortedSet
import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.coroutines.flow.MutableStateFlow
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.UserId
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.common.user.UserEntity
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.kernel.Transactor
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlinx.coroutines.channels.Channel
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class CompletionListViewTest {
  // Escape closes the session (its sub-session goes with it) while the popup's content, composed apart from the editor
  // that lists the popup, may compose once more: that ended the window with a NullPointerException.
  @Test
  fun `the list of a closed completion session composes to nothing`() {
    val kernel = Transactor()
    lateinit var session: CompletionSessionEntity
    kernel.changeBlocking {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("pr")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      session = new(CompletionSessionEntity) {
        it[DocumentComponentEntity.documentAttr] = document
        it[EditorComponentEntity.editorAttr] = editor
        it[EditorPopupEntity.anchorAttr] = createAnchor(document, 2L)
        it[CompletionSessionEntity.cleanupTriggerAttr] = Channel()
        it[CompletionSessionEntity.restartCommandsAttr] = Channel()
        it[CompletionSessionEntity.showAboveAttr] = false
        it[CompletionSessionEntity.showDocumentationAttr] = false
      }
    }
    // as Escape does it (the popup's close request)
    kernel.changeBlocking { session.close(this) }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        assertNull(session.subSession)
        val scene = ImageComposeScene(300, 100)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.CompletionList(session) }
        }
        scene.render()
        scene.close()
      }
    }
  }

  // The list drew as wide as the window: at first it is as wide as its least width (a width picked by resizing is kept).
  @Test
  fun `a completion list starts at its least width`() {
    assertEquals(CompletionListMinWidth.value.toInt(), listSize(emptyList(), preselect = true, windowHeight = 300).width)
  }

  // Six or more items make a list at least its default height: in a window lower than that, the least height was above
  // the greatest one and building the list's constraints threw.
  @Test
  fun `a long completion list fits a window lower than its default height`() {
    val height = listSize(listOf("print", "println", "private", "protected", "process", "property"), preselect = false, windowHeight = 60).height
    assertTrue(height in 1..60, "height $height")
  }

  // The size that the list of a session at "pr" with items of the given words takes in a window of the given height.
  private fun listSize(words: List<String>, preselect: Boolean, windowHeight: Int): IntSize {
    val kernel = Transactor()
    lateinit var session: CompletionSessionEntity
    kernel.changeBlocking {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("pr")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      new(CurrentUserEntity) { it[CurrentUserEntity.userAttr] = user; it[CurrentUserEntity.ProbeAttr] = 0 }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(2L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      session = new(CompletionSessionEntity) {
        it[DocumentComponentEntity.documentAttr] = document
        it[EditorComponentEntity.editorAttr] = editor
        it[EditorPopupEntity.anchorAttr] = createAnchor(document, 2L)
        it[CompletionSessionEntity.cleanupTriggerAttr] = Channel()
        it[CompletionSessionEntity.restartCommandsAttr] = Channel()
        it[CompletionSessionEntity.showAboveAttr] = false
        it[CompletionSessionEntity.showDocumentationAttr] = false
      }
      val items = words.mapIndexed { i, word ->
        val item = CompletionItem.Basic(UID.random(), setOf(word), null, null, null, null, null, false, emptySet(), 2, 0, i.toLong())
        AdjustedCompletionItem(IndexedCompletionItem(i, item), 2, 0, createCompletionPrefixMatcher("pr", false, false))
      }
      val position = SourcePosition(document, 2L)
      new(CompletionSubSession) {
        it[CompletionSubSession.parentCompletionAttr] = session
        it[CompletionSubSession.replacementRangeMarkerAttr] = createRangeMarker(document, 1L, 2L, greedyRight = true)
        it[CompletionSubSession.completionRangeMarkerAttr] = createRangeMarker(document, 0L, 2L, greedyRight = true)
        it[CompletionSubSession.rawItemsAttr] = persistentHashMapOf()
        it[CompletionSubSession.filteredItemsAttr] = MutableStateFlow(FilteredItems(items.fold(SortedSet()) { set, item -> set.add(item) },
                                                                                    persistentHashMapOf<UID, AdjustedCompletionItem>().putAll(items.associateBy { item -> item.item.uid })))
        it[CompletionSubSession.smartAttr] = false
        it[CompletionSubSession.preselectAttr] = preselect
        it[CompletionSubSession.autoPopupAttr] = false
        it[CompletionSubSession.allowToRestartWhileNoPopupShownAttr] = false
        it[CompletionSubSession.showListAttr] = true
        it[CompletionSubSession.insertingAttr] = false
        it[CompletionSubSession.toBeReplacedWithRestartedAttr] = false
        it[CompletionSubSession.completionItemsStateAttr] = CompletionItemsState.Finished
        it[CompletionSubSession.alwaysReplaceAttr] = false
        it[CompletionSubSession.typoTolerantAttr] = false
        it[CompletionSubSession.restartCompletionPrefixConditionsAttr] = emptyList()
        it[CompletionSubSession.completionPrefixAttr] = "pr"
        it[CompletionSubSession.primaryCaretPositionAttr] = position
        it[CompletionSubSession.wrappedCompletionFlowAttr] = createEmptyWrapper(position)
      }.also { s -> session[CompletionSessionEntity.subSessionAttr] = s }
    }
    var size = IntSize(-1, -1)
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scene = ImageComposeScene(1200, 300)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel), LocalDurableCells provides HashMap()) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
              Box(Modifier.size(1200.dp, windowHeight.dp)) { Box(Modifier.onSizeChanged { laidOut -> size = laidOut }) { it.CompletionList(session) } }
            }
          }
        }
        scene.render()
        scene.close()
      }
    }
    return size
  }
}
