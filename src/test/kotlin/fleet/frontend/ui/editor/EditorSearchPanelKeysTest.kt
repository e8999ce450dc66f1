package fleet.frontend.ui.editor

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.jetbrains.rhizomedb.asOf
import andel.intervals.Interval
import andel.intervals.Intervals
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionManager
import elnovia.model.CommonDataKeys
import elnovia.model.Propagate
import elnovia.model.Trigger
import elnovia.model.allTriggers
import elnovia.model.performImplDoNotUse
import fleet.compose.foundation.focusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import com.jetbrains.rhizomedb.exists
import elnovia.ElnoviaContext
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.createTextInputData
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.editor.createEmptyTextSearchSession
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.rpc.client.ClientId
import fleet.util.UID
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class EditorSearchPanelKeysTest {
  @Test
  fun `Enter in the find field goes to the next match and keeps the query one line`() =
    assertTrue(pressInFindField(Key.Enter) { editor, session -> editor.multiCaret.primaryCaret.offset == 6L && session.findInputData.content == "line" })

  @Test
  fun `Escape in the find field closes the search`() =
    assertTrue(pressInFindField(Key.Escape) { _, session -> !session.exists() })

  @Test
  fun `in a narrow editor the find bar's field keeps a width that a click reaches`() =
    assertTrue(pressInFindField(Key.Escape, wholeBar = true) { _, session -> !session.exists() })

  /** Shows the find field (or, [wholeBar], the find bar row, 400 px wide) of a search for "line" (two matches) over an editor, clicks it, presses [key]; [done] within 2 s. */
  @OptIn(InternalComposeUiApi::class)
  private fun pressInFindField(key: Key, wholeBar: Boolean = false, done: (EditorEntity, TextSearchSessionEntity) -> Boolean): Boolean {
    val kernel = Transactor()
    lateinit var editor: EditorEntity
    lateinit var session: TextSearchSessionEntity
    kernel.changeBlocking {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("a line\nb line")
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
      // as Ctrl+F makes it: the query, selected, in a multi-line input
      session = createEmptyTextSearchSession(editor, TextSearchQuery("line"), SearchMode.FIND,
                                             createTextInputData("line", true, mode = TextInputMode.MultiLine(minLines = 1)),
                                             createTextInputData("", mode = TextInputMode.MultiLine(minLines = 1)))
      // the two matches the search found
      with(session) { setSearchIntervals(Intervals.droppingCollapsed<Long, TextAttributesKey>().empty().addIntervals(
        listOf(Interval(1L, 2L, 6L, false, false, editorScheme.searchResults), Interval(2L, 9L, 13L, false, false, editorScheme.searchResults)))) }
    }
    // as the window's action manager does, the actions run in a scope that carries the kernel
    val scope = CoroutineScope(kernel + SupervisorJob())
    val manager = object : ActionManager {
      override fun performActionImpl(actionContext: ActionContext, triggers: Set<Trigger>): Pair<Propagate, Deferred<Unit>?> =
        actionContext.getAllWeighted(CommonDataKeys.contextActions).filter { d -> triggers.any { it in allTriggers(d.value) } }
          .sortedDescending().map { performActionImpl(actionContext, it.value) }.firstOrNull { it.first == Propagate.STOP } ?: (Propagate.CONTINUE to null)
      override fun performActionImpl(actionContext: ActionContext, action: Action): Pair<Propagate, Deferred<Unit>?> =
        performImplDoNotUse(action, actionContext.put(CommonDataKeys.actionManager, this), scope)
    }
    lateinit var scene: ImageComposeScene
    fun send(key: Key) = SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) { scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyDown)); scene.render() }
    }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val searchEditor = mutableStateOf(TextSearchEditor(editor, ignoreClosedDocument = true))
        scene = ImageComposeScene(400, 100)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel)) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
              Box(Modifier.focusData { put(CommonDataKeys.actionManager, manager) }) {
                if (wholeBar) it.SearchView(session, searchEditor, FocusRequester()) else it.SearchTextInput(session, searchEditor)
              }
            }
          }
        }
        scene.render()
      }
    }
    // a click in the field gives it the keys
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene.sendPointerEvent(PointerEventType.Press, Offset(20f, 10f), button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, Offset(20f, 10f), button = PointerButton.Primary)
        scene.render()
      }
    }
    send(key)
    var result = false
    for (i in 0 until 40) {
      result = asOf(kernel.lastKnownDb) { done(editor, session) }
      if (result) break
      Thread.sleep(50)
    }
    SwingUtilities.invokeAndWait { scene.close() }
    scope.cancel()
    kernel.close()
    return result
  }
}
