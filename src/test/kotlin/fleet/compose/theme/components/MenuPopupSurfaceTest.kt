package fleet.compose.theme.components

import androidx.compose.ui.ImageComposeScene
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class MenuPopupSurfaceTest {
  @Test
  fun `a menu draws the surface of its popup under its entries`() {
    var alpha = 0
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.Menu(listOf(MenuItem.Action(text = "New File…", action = {})))
        }
      }
      val image = scene.render()
      // A point of the menu's top padding, above its entry: the popup's fill, not the empty scene.
      val pixels = image.peekPixels()!!
      alpha = (pixels.getColor(12, 2) ushr 24) and 0xff
      scene.close()
    }
    assertTrue(alpha > 0, "the menu's top padding is drawn")
  }
}
