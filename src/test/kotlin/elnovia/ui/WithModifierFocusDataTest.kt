package elnovia.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.ImageComposeScene
import elnovia.ElnoviaContext
import elnovia.model.UniqueDataKey
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.focusData
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class WithModifierFocusDataTest {
  private val key = UniqueDataKey<String>("test-data")

  @Test
  fun `the focus data of a modifier outside an elnovia layout root reaches the focus tree`() {
    var seen: String? = null
    SwingUtilities.invokeAndWait {
      val root = FocusNode.Root("root", "test", isFocused = { true })
      val scene = ImageComposeScene(100, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(root) { context ->
          context.withModifier(Modifier.focusData { put(key, "editor") }) { }
        }
      }
      scene.render()
      seen = actionContext(root)[key]
      scene.close()
    }
    assertEquals("editor", seen)
  }
}
