package fleet.frontend.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.PopupConstraints
import elnovia.ui.components.largeErrorTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.frontend.util.ValidationError
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.jetbrains.skia.Bitmap

class TextInputValidationErrorPopupTest {
  /**
   * The opaque pixels under a 250 px wide text input that has [error] in its validation popup, as Git Clone's Location,
   * and the width of the input's box.
   */
  private fun opaqueUnderInput(error: String?): Pair<Int, Int> {
    var opaque = 0
    var boxWidth = 0
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(300, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.textInput(
            model = context.textInputModel("/home/user/clones"),
            modifier = Modifier.width(250.dp).validationErrorPopup(
              error = error?.let { ValidationError(it) },
              popupModifier = Modifier.padding(top = 2.dp),
              popupConstraints = PopupConstraints.ParentWidth),
            style = context.largeErrorTextInputStyle())
        }
      }
      scene.render()
      val image = Bitmap.makeFromImage(scene.render())
      opaque = (0 until 300).sumOf { x -> (40 until 100).count { y -> image.getColor(x, y) ushr 24 != 0 } }
      boxWidth = (0 until 300).count { x -> image.getColor(x, 15) ushr 24 != 0 }
      scene.close()
    }
    return opaque to boxWidth
  }

  // Git Clone into a folder that holds the repository: the message set for the Location input was never shown, the
  // text input dropped the validation popup of its modifier.
  @Test
  fun `a text input shows the validation error of its modifier under it`() {
    assertEquals(0 to 250, opaqueUnderInput(null))
    val (opaque, boxWidth) = opaqueUnderInput("Directory 'demo' already exists and is not empty")
    assertTrue(opaque > 0, "no message under the input")
    assertEquals(250, boxWidth, "the input's box with its message")
  }
}
