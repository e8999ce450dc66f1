package elnovia.ui.core

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import elnovia.ElnoviaContext
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.extensions.WindowManagerPropertyKeys
import elnovia.windowManagement.impl.skiko.AwtSkikoWindowManager
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class WindowListedTest {
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `a shown window counts among the window manager's windows until it closes`() {
    // closing the last workspace window reads this count to show the welcome screen
    val count = { AwtSkikoWindowManager[WindowManagerPropertyKeys.windows]!!.size }
    val before = count()
    var shown = 0
    val mode = System.setProperty("elnovia.render.mode", "headless")
    try {
      SwingUtilities.invokeAndWait {
        val scene = ImageComposeScene(300, 100)
        scene.setContent { ElnoviaContext.Root.window(Size(300f, 100f)) {} }
        scene.render()
        shown = count()
        scene.close()
      }
    }
    finally {
      if (mode == null) System.clearProperty("elnovia.render.mode") else System.setProperty("elnovia.render.mode", mode)
    }
    assertEquals(before + 1, shown)
    assertEquals(before, count())
  }
}
