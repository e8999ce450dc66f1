package fleet.compose.theme.components

import androidx.compose.ui.ImageComposeScene
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.frontend.icons.IconKeys
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class MenuEntryIconDrawnTest {
  // The Problems view's menu (the first commit's problemsViewSettingsList) marks the chosen sort, "Line Number" or
  // "Severity", with the checkmark icon of its entry; the menu drew no entry's icon, so the two entries looked the same.
  @Test
  fun `a menu entry's icon is drawn`() {
    fun pixels(checked: Boolean): IntArray {
      var image: org.jetbrains.skia.Image? = null
      SwingUtilities.invokeAndWait {
        val scene = ImageComposeScene(300, 120)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            context.Menu(listOf(MenuItem.Header("Sort by"),
                                MenuItem.Action(title = "Line Number", iconKey = null, closeMenuOnActivate = true) {},
                                MenuItem.Action(title = "Severity", iconKey = if (checked) IconKeys.checkmark else null, closeMenuOnActivate = true) {}))
          }
        }
        image = scene.render()
        scene.close()
      }
      val bitmap = org.jetbrains.skia.Bitmap.makeFromImage(image!!)
      return IntArray(bitmap.width * bitmap.height) { bitmap.getColor(it % bitmap.width, it / bitmap.width) }
    }
    assertTrue(!pixels(false).contentEquals(pixels(true)), "the checkmark of the chosen entry was drawn nowhere")
  }
}
