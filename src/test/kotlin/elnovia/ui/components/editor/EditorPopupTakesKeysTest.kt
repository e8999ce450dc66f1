package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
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
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(10) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200)
      scene.setContent {
        Box(Modifier.size(300.dp, 200.dp)) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            context.Editor(editor.editorData(theme = Theme(emptyMap())).copy(popups = listOf(popup)), simpleEditorModel(VarCell(editor)))
          }
        }
      }
    }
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
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(10) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200, coroutineContext = Dispatchers.Swing)
      scene.setContent {
        Box(Modifier.size(300.dp, 200.dp)) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            context.Editor(editor.editorData(theme = Theme(emptyMap())).copy(popups = listOf(popup)), simpleEditorModel(VarCell(editor)))
          }
        }
      }
    }
    frames()
    SwingUtilities.invokeAndWait { typed.value = "pri" }
    frames()
    assertEquals(0, closeRequests, "the popup closed when its content was built anew")
    SwingUtilities.invokeAndWait { scene.sendKeyEvent(KeyEvent(Key.DirectionDown, KeyEventType.KeyDown)) }
    frames()
    assertEquals("println", listState?.readNonReactive()?.cursorKey)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
