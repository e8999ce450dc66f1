package elnovia.ui.examples

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.RenderPerfMetrics
import elnovia.ui.core.withFocusNode
import elnovia.ui.loop.LocalRenderPerfMetrics
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Color

class RainbowListRowWidthTest {
  @Test
  fun `a row of the rainbow list's lazy column takes the width of the column`() {
    var red = 0
    // the window gives its frame times to the list's fps overlay
    val metrics = RenderPerfMetrics().apply { addWindow(1L) }
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(300, 200)
      scene.setContent {
        CompositionLocalProvider(LocalRenderPerfMetrics provides metrics) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
            rainbowList().examples.single().content(it)
          }
        }
      }
      // the first row (red) at the right end of the list, beside the fps overlay in the middle
      red = Color.getR(Bitmap.makeFromImage(scene.render()).getColor(280, 10))
      scene.close()
    }
    assertTrue(red > 100, "red $red")
  }
}
