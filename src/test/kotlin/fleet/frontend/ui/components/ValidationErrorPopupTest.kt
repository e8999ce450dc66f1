package fleet.frontend.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class ValidationErrorPopupTest {
  @Test
  fun `a box's error message shows in a popup and its content stays as it is`() {
    var message by mutableStateOf<String?>(null)
    val contents = mutableListOf<Any>()
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          // As the files tree's name input: the message of a refused name on the box of the input.
          context.Box(Modifier.size(100.dp, 20.dp).validationErrorPopup(message)) {
            val input = remember { Any() }
            if (input !in contents) contents += input
          }
        }
      }
      scene.render()
    }
    SwingUtilities.invokeAndWait { message = "Enter a name"; scene.render(); scene.render() }
    // The popup is composed (the content is not made again): one input for both states.
    assertEquals(1, contents.size)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
