package fleet.compose.theme

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import elnovia.model.UniqueDataKey
import fleet.compose.foundation.focusData
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class ActionContextCollectorFocusedChildTest {
  // A terminal's context menu is built from a collector placed above its editor, and its entries (Copy, Page Up, …) need
  // the editor's model, which the editor puts below the collector: the collector gave its own place's data only, the
  // entries were hidden and the menu's separators (addSeparators) failed on the shorter list (Index: -1, Size: 7).
  @Test
  fun `a collector gives the data of the focused place below it`() {
    val model = UniqueDataKey<String>("test.editorModel")
    val collector = ActionContextCollector()
    val focus = FocusRequester()
    var collected: String? = null
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(100, 100)
      scene.setContent {
        Box(Modifier.actionContextCollector(collector)) {
          Box(Modifier.focusData { put(model, "terminal editor") }.focusRequester(focus).focusable())
        }
      }
      scene.render()
      focus.requestFocus()
      scene.render()
      collected = collector.collectActionContext()[model]
      scene.close()
    }
    assertEquals("terminal editor", collected)
  }
}
