package elnovia.ui.components.list

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class ListRowContentKeysTest {
  // The conflict view's result editor in a row of the Changed Files list: Space and Enter went to the row's click, Up and
  // Down to the list's cursor, and none reached the window, which performs the editor's keys.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `the keys of an element focused in a row go past the list`() {
    var state: StateCell<ListState>? = null
    val editor = FocusRequester()
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> with(context) {
          state = defaultListState(cursorKey = 0)
          listView(listModel(listOf(0, 1), state!!) { i, _ ->
            Box(Modifier.size(200.dp, 20.dp).then(if (i == 0) Modifier.focusRequester(editor).focusable() else Modifier))
          })
        } }
      }
      scene.render()
      editor.requestFocus()
      scene.render()
    }
    val taken = listOf(Key.Spacebar, Key.Enter, Key.DirectionDown).filter { key ->
      var consumed = false
      SwingUtilities.invokeAndWait { consumed = scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyDown)); scene.render() }
      consumed
    }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(emptyList(), taken)
    assertEquals(0, state!!.readNonReactive().cursorKey)
  }
}
