package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.unit.DpOffset
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionOwnerData
import elnovia.model.Theme
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorPopupMenuGroupOpensTest {
  @OptIn(InternalComposeUiApi::class)
  // The editor's context menu builds its entries anew at each composition: Go To ›, under the cursor, opened nothing
  // (neither by the pointer nor by Right), as the rebuilt menu lost its cursor.
  @Test
  fun `a group of a menu built anew at each composition opens its entries`() {
    val editor = simpleEditor("{\"a\":1}")
    val compositions = mutableStateOf(0)
    var definitions = 0
    val menu = EditorPopup(offset = 0L, key = "editor-context-menu", ownerData = ActionOwnerData.ActionOwnerName("menu"),
                           onCloseRequested = { true }, point = DpOffset.Zero) {
      compositions.value
      Menu(listOf(MenuItem.Group("Go To", MenuItem.Action(name = "Definition", action = { definitions++ }))))
    }
    val cell = object : StateCell<SimpleEditorState> {
      override fun ReadScope.read() = editor
      override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
    }
    val editorFocus = FocusRequester()
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(5) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    fun key(key: Key) = SwingUtilities.invokeAndWait { scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyDown)) }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.Editor(editor.editorData(theme = Theme(emptyMap())).copy(popups = listOf(menu)), simpleEditorModel(cell),
                         Modifier.focusRequester(editorFocus))
        }
      }
    }
    SwingUtilities.invokeAndWait { editorFocus.requestFocus() }
    frames()
    key(Key.DirectionDown)
    frames()
    SwingUtilities.invokeAndWait { compositions.value++ }
    frames()
    key(Key.DirectionRight)
    frames()
    key(Key.Enter)
    frames()
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(1, definitions)
  }
}
