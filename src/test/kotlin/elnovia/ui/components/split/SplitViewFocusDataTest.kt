package elnovia.ui.components.split

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.UniqueDataKey
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.focusData
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class SplitViewFocusDataTest {
  private val key = UniqueDataKey<String>("test-data")

  // A split panel puts its entity into the focus data of the split view's modifier; the split actions (Split Right, Move
  // Tab to …) require it in the action context, which a plain Compose layout left out.
  @Test
  fun `the focus data of a split view's modifier reaches the focus tree`() {
    var seen: String? = null
    SwingUtilities.invokeAndWait {
      val root = FocusNode.Root("root", "test", isFocused = { true })
      val scene = ImageComposeScene(100, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(root) { context ->
          context.splitView(SplitDirection.HORIZONTAL, modifier = Modifier.focusData { put(key, "split") }) {
            first { }
            second(false) { }
          }
        }
      }
      scene.render()
      seen = actionContext(root)[key]
      scene.close()
    }
    assertEquals("split", seen)
  }
}
