package fleet.compose.theme

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import elnovia.model.ActionContext
import elnovia.model.MultiValueOrderedDataKey
import elnovia.model.UniqueDataKey
import fleet.compose.foundation.focusData
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class ActionContextCollectorKeyContextTest {
  // The window's key handling took its collector's place and the focus path of the focused node: the Find bar's field has
  // no focus node of its own, so its actions (its Select All Occurrences) were missing and the editor's were offered.
  @Test
  fun `a key press acts with the data of a focused field that no focus node carries, and the view's data once`() {
    val fieldAction = UniqueDataKey<String>("test.fieldAction")
    val viewData = MultiValueOrderedDataKey<String>("test.viewData")
    val collector = ActionContextCollector()
    val focus = FocusRequester()
    var collected: Pair<String?, List<String>?>? = null
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(100, 100)
      scene.setContent {
        Box(Modifier.actionContextCollector(collector)) {
          Box(Modifier.focusData { put(viewData, "editor") }) {
            Box(Modifier.focusData { put(fieldAction, "find bar") }.focusRequester(focus).focusable())
          }
        }
      }
      scene.render()
      focus.requestFocus()
      scene.render()
      // the focus path of the focused node: the view's, which carries its data too
      val context = collector.collectKeyActionContext(ActionContext().put(viewData, "editor"))
      collected = context[fieldAction] to context[viewData]
      scene.close()
    }
    assertEquals("find bar" to listOf("editor"), collected)
  }
}
