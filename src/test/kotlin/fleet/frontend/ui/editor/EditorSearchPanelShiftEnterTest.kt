package fleet.frontend.ui.editor

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.Text
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionManager
import elnovia.model.CommonDataKeys
import elnovia.model.Propagate
import elnovia.model.Trigger
import elnovia.model.allTriggers
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme
import elnovia.model.performImplDoNotUse
import elnovia.ui.components.LocalTriggerChords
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
import fleet.compose.foundation.focusData
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.editor.createEmptyTextSearchSession
import fleet.frontend.editor.multiCaret
import fleet.frontend.keymap.KeymapOS
import fleet.frontend.keymap.KeymapSource
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.plugins.keymap.frontend.KeymapChange
import fleet.plugins.keymap.frontend.applyBindings
import fleet.plugins.keymap.frontend.parseKeymap
import fleet.rpc.client.ClientId
import fleet.util.UID
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorSearchPanelShiftEnterTest {
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `Shift+Enter in the find field goes to the previous match and types no new line`() {
    // the window's keymap: the bundled one, as the keymap worker reads it
    val text = KeymapChange::class.java.module.getResourceAsStream("fleet/keymap/fleet.json")!!.readAllBytes().decodeToString()
    val keymap = applyBindings(parseKeymap(text, KeymapSource.DEFAULT, KeymapOS.LINUX)).groupBy { it.chord }.mapValues { (_, b) -> b.map { it.trigger }.toSet() }
    val kernel = Transactor()
    lateinit var editor: EditorEntity
    val session = kernel.changeBlocking {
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
      createEmptyTextSearchSession(editor, TextSearchQuery("line"), SearchMode.FIND,
                                   createTextInputData("line", true, mode = TextInputMode.MultiLine(minLines = 1)),
                                   createTextInputData("", mode = TextInputMode.MultiLine(minLines = 1))).also { s ->
        with(s) { setSearchIntervals(Intervals.droppingCollapsed<Long, TextAttributesKey>().empty().addIntervals(
          listOf(Interval(1L, 2L, 6L, false, false, editorScheme.searchResults), Interval(2L, 9L, 13L, false, false, editorScheme.searchResults)))) }
      }
    }
    val scope = CoroutineScope(kernel + SupervisorJob())
    val manager = object : ActionManager {
      override fun performActionImpl(actionContext: ActionContext, triggers: Set<Trigger>): Pair<Propagate, Deferred<Unit>?> =
        actionContext.getAllWeighted(CommonDataKeys.contextActions).filter { d -> triggers.any { it in allTriggers(d.value) } }
          .sortedDescending().map { performActionImpl(actionContext, it.value) }.firstOrNull { it.first == Propagate.STOP } ?: (Propagate.CONTINUE to null)
      override fun performActionImpl(actionContext: ActionContext, action: Action): Pair<Propagate, Deferred<Unit>?> =
        performImplDoNotUse(action, actionContext.put(CommonDataKeys.actionManager, this), scope)
    }
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val searchEditor = mutableStateOf(TextSearchEditor(editor, ignoreClosedDocument = true))
        scene = ImageComposeScene(400, 100)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel), LocalTriggerChords provides keymap) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
              Box(Modifier.focusData { put(CommonDataKeys.actionManager, manager) }) { it.SearchTextInput(session, searchEditor) }
            }
          }
        }
        scene.render()
        // a click in the field gives it the keys
        scene.sendPointerEvent(PointerEventType.Press, Offset(20f, 10f), button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, Offset(20f, 10f), button = PointerButton.Primary)
        scene.render()
        scene.sendKeyEvent(KeyEvent(Key.Enter, KeyEventType.KeyDown, isShiftPressed = true))
        scene.render()
      }
    }
    // from the caret at the start, the previous match is the last one (wrapping around)
    var offset = -1L
    for (i in 0 until 40) {
      offset = asOf(kernel.lastKnownDb) { editor.multiCaret.primaryCaret.offset }
      if (offset == 13L) break
      Thread.sleep(50)
    }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(13L, offset)
    assertEquals("line", asOf(kernel.lastKnownDb) { session.findInputData.content })
    scope.cancel()
    kernel.close()
  }
}
