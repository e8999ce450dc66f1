package fleet.frontend.ui.root

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.lookupOne
import elnovia.ElnoviaContext
import elnovia.impl.effectCoroutineContextCompositionLocal
import elnovia.ui.core.DesktopWindow
import fleet.dock.api.SelectedThemeState
import fleet.dock.api.ThemeId
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.createWindow
import fleet.kernel.Transactor
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.MutableStateFlow

class RootWindowIdTest {
  // A workspace opened from the welcome screen closes the welcome window that it finds by its OS window's id.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `a shown window entity is found by the id of its OS window`() {
    val kernel = Transactor()
    val window = kernel.changeBlocking { createWindow() }
    val themeState = object : SelectedThemeState {
      override val theme = MutableStateFlow(ThemeId("dark") to 0L)
      override fun setTheme(themeId: ThemeId) {}
    }
    val before = DesktopWindow.shown.keys.toSet()
    val mode = System.setProperty("elnovia.render.mode", "headless")
    lateinit var scene: ImageComposeScene
    try {
      SwingUtilities.invokeAndWait {
        asOf(kernel.lastKnownDb) {
          scene = ImageComposeScene(300, 100)
          scene.setContent {
            CompositionLocalProvider(localSelectedThemeState provides themeState, effectCoroutineContextCompositionLocal provides kernel) {
              ElnoviaContext.Root.root { }
            }
          }
          scene.render()
        }
      }
      val osWindowId = (DesktopWindow.shown.keys - before).single()
      var found: WindowEntity? = null
      for (i in 1..100) {
        found = asOf(kernel.lastKnownDb) { lookupOne(WindowEntity::id, osWindowId) }
        if (found != null) break
        Thread.sleep(50)
      }
      assertEquals(window, found)
    }
    finally {
      SwingUtilities.invokeAndWait { scene.close() }
      if (mode == null) System.clearProperty("elnovia.render.mode") else System.setProperty("elnovia.render.mode", mode)
    }
  }
}
