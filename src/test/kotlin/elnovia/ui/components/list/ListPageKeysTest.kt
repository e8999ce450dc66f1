package elnovia.ui.components.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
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

class ListPageKeysTest {
  @OptIn(InternalComposeUiApi::class)
  // A completion list took Down, Up and Enter only: PageDown and PageUp went on to the editor, whose caret they moved
  // before the completion's start, and the list then failed.
  @Test
  fun `PageDown and PageUp move the cursor of a focused list by the rows in view`() {
    var state: StateCell<ListState>? = null
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(5) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> with(context) {
          state = defaultListState(cursorKey = 0)
          val options = ListViewOptions(layoutStrategy = ListViewLayoutStrategy.LazyApproximation)
          listView(listModel((0 until 100).toList(), state!!, options) { _, _ -> Box(Modifier.size(200.dp, 20.dp)) }, autoFocus = true)
        } }
      }
    }
    frames()
    SwingUtilities.invokeAndWait { scene.sendKeyEvent(KeyEvent(Key.PageDown, KeyEventType.KeyDown)) }
    frames()
    assertEquals(5, state!!.readNonReactive().cursorKey)
    SwingUtilities.invokeAndWait { scene.sendKeyEvent(KeyEvent(Key.PageUp, KeyEventType.KeyDown)) }
    frames()
    assertEquals(0, state!!.readNonReactive().cursorKey)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
