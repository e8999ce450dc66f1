package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionOwnerData
import elnovia.model.Theme
import elnovia.readNonReactive
import elnovia.scope
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListState
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class EditorPopupTakesKeysTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  @OptIn(InternalComposeUiApi::class)
  // A completion list under the caret: Down went to the editor instead of the list, Escape did not close it.
  @Test
  fun `a popup that may take the focus gets Down and Escape`() {
    val editor = simpleEditor("pr")
    var listState: StateCell<ListState>? = null
    var closeRequests = 0
    val popup = EditorPopup(offset = 2L, key = "completion", ownerData = ActionOwnerData.ActionOwnerName("completion"),
                            onCloseRequested = { closeRequests++; true }, focusBehavior = PopupFocusPolicy.CloseOnUnfocus) {
      val state = defaultListState(cursorKey = "print").also { listState = it }
      listView(listModel(2, state) { i -> listOf("print", "println")[i].let { ListItem(it, it) { _ -> Box(Modifier.size(40.dp, 10.dp)) } } })
    }
    // the editor has the focus, as it has when its completion opens
    val editorFocus = FocusRequester()
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(10) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200)
      scene.setContent {
        Box(Modifier.size(300.dp, 200.dp)) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            context.Editor(editor.editorData(theme = Theme(emptyMap())).copy(popups = listOf(popup)), simpleEditorModel(VarCell(editor)),
                           Modifier.focusRequester(editorFocus))
          }
        }
      }
    }
    SwingUtilities.invokeAndWait { editorFocus.requestFocus() }
    frames()
    SwingUtilities.invokeAndWait { scene.sendKeyEvent(KeyEvent(Key.DirectionDown, KeyEventType.KeyDown)) }
    frames()
    assertEquals("println", listState?.readNonReactive()?.cursorKey)
    SwingUtilities.invokeAndWait { scene.sendKeyEvent(KeyEvent(Key.Escape, KeyEventType.KeyDown)) }
    frames()
    assertTrue(closeRequests > 0, "Escape did not ask the popup to close")
    SwingUtilities.invokeAndWait { scene.close() }
  }

  @OptIn(InternalComposeUiApi::class)
  // Typing while the completion list is open: the list, keyed by the text typed so far, is built anew and its focused
  // node leaves the popup; the popup took that for a focus loss and closed instead of showing the narrowed list.
  @Test
  fun `a popup whose focused content is built anew keeps the focus and stays open`() {
    val editor = simpleEditor("pr")
    val typed = mutableStateOf("pr")
    var listState: StateCell<ListState>? = null
    var closeRequests = 0
    val popup = EditorPopup(offset = 2L, key = "completion", ownerData = ActionOwnerData.ActionOwnerName("completion"),
                            onCloseRequested = { closeRequests++; true }, focusBehavior = PopupFocusPolicy.CloseOnUnfocus) {
      val state = defaultListState(cursorKey = "print").also { listState = it }
      scope(typed.value) {
        listView(listModel(2, state) { i -> listOf("print", "println")[i].let { ListItem(it, it) { _ -> Box(Modifier.size(40.dp, 10.dp)) } } })
      }
    }
    // the editor has the focus, as it has when its completion opens
    val editorFocus = FocusRequester()
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(10) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200, coroutineContext = Dispatchers.Swing)
      scene.setContent {
        Box(Modifier.size(300.dp, 200.dp)) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            context.Editor(editor.editorData(theme = Theme(emptyMap())).copy(popups = listOf(popup)), simpleEditorModel(VarCell(editor)),
                           Modifier.focusRequester(editorFocus))
          }
        }
      }
    }
    SwingUtilities.invokeAndWait { editorFocus.requestFocus() }
    frames()
    SwingUtilities.invokeAndWait { typed.value = "pri" }
    frames()
    assertEquals(0, closeRequests, "the popup closed when its content was built anew")
    SwingUtilities.invokeAndWait { scene.sendKeyEvent(KeyEvent(Key.DirectionDown, KeyEventType.KeyDown)) }
    frames()
    assertEquals("println", listState?.readNonReactive()?.cursorKey)
    SwingUtilities.invokeAndWait { scene.close() }
  }

  @OptIn(InternalComposeUiApi::class)
  // The Actions popup opened over an editor whose completion list was open: its query field had the focus, but the
  // keys went on to the completion popup (Enter inserted its item and the Actions popup stayed open).
  @Test
  fun `keys go to the field that took the focus from the editor, not to the editor's popup`() {
    val editor = simpleEditor("pr")
    var listState: StateCell<ListState>? = null
    val popup = EditorPopup(offset = 2L, key = "completion", ownerData = ActionOwnerData.ActionOwnerName("completion"),
                            onCloseRequested = { true }, focusBehavior = PopupFocusPolicy.CloseOnUnfocus) {
      val state = defaultListState(cursorKey = "print").also { listState = it }
      listView(listModel(2, state) { i -> listOf("print", "println")[i].let { ListItem(it, it) { _ -> Box(Modifier.size(40.dp, 10.dp)) } } })
    }
    val editorFocus = FocusRequester()
    val fieldFocus = FocusRequester()
    var query = ""
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(10) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200)
      scene.setContent {
        Column(Modifier.size(300.dp, 200.dp)) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            context.textInput(context.textInputModel(onChange = { query = it }), Modifier.focusRequester(fieldFocus))
            context.Editor(editor.editorData(theme = Theme(emptyMap())).copy(popups = listOf(popup)), simpleEditorModel(VarCell(editor)),
                           Modifier.focusRequester(editorFocus))
          }
        }
      }
    }
    SwingUtilities.invokeAndWait { editorFocus.requestFocus() }
    frames()
    SwingUtilities.invokeAndWait { scene.sendKeyEvent(KeyEvent(Key.DirectionDown, KeyEventType.KeyDown)) }
    frames()
    assertEquals("println", listState?.readNonReactive()?.cursorKey, "the popup of the focused editor takes the keys")
    SwingUtilities.invokeAndWait { fieldFocus.requestFocus() }
    frames()
    SwingUtilities.invokeAndWait {
      scene.sendKeyEvent(KeyEvent(Key.DirectionUp, KeyEventType.KeyDown))
      scene.sendKeyEvent(KeyEvent(Key.E, KeyEventType.KeyDown, codePoint = 'E'.code, nativeEvent = java.awt.event.KeyEvent(
        java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED, 0L, 0, java.awt.event.KeyEvent.VK_UNDEFINED, 'E')))
    }
    frames()
    assertEquals("E", query)
    assertEquals("println", listState?.readNonReactive()?.cursorKey)
    SwingUtilities.invokeAndWait { scene.close() }
  }

  @OptIn(InternalComposeUiApi::class)
  // The "No suggestions" hint takes no focus: Escape, which stays with the editor, left it open.
  @Test
  fun `Escape in the editor closes its popup that takes no focus`() {
    val editor = simpleEditor("pr")
    var closeRequests = 0
    val hint = EditorPopup(offset = 2L, key = "hint", ownerData = ActionOwnerData.ActionOwnerName("hint"),
                           onCloseRequested = { closeRequests++; true }, focusBehavior = PopupFocusPolicy.NonFocusable) {
      Box(Modifier.size(40.dp, 10.dp))
    }
    val editorFocus = FocusRequester()
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(10) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200)
      scene.setContent {
        Box(Modifier.size(300.dp, 200.dp)) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            context.Editor(editor.editorData(theme = Theme(emptyMap())).copy(popups = listOf(hint)), simpleEditorModel(VarCell(editor)),
                           Modifier.focusRequester(editorFocus))
          }
        }
      }
    }
    SwingUtilities.invokeAndWait { editorFocus.requestFocus() }
    frames()
    SwingUtilities.invokeAndWait { scene.sendKeyEvent(KeyEvent(Key.Escape, KeyEventType.KeyDown)) }
    frames()
    assertTrue(closeRequests > 0, "Escape did not ask the hint to close")
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
