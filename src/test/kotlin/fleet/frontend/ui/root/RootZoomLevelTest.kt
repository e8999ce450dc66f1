package fleet.frontend.ui.root

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalDensity
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.impl.effectCoroutineContextCompositionLocal
import fleet.common.settings.ParsingResult
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.updateSettingsForFileAddress
import fleet.dock.api.SelectedThemeState
import fleet.dock.api.ThemeId
import fleet.frontend.layout.createWindow
import fleet.kernel.Transactor
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.JsonPrimitive

class RootZoomLevelTest {
  @Test
  fun `the views of a window are laid out at the zoom level of the settings`() {
    val kernel = Transactor()
    kernel.changeBlocking {
      createWindow()
      updateSettingsForFileAddress(SettingsFileLocation.Local, ParsingResult.Success(mapOf("zoomLevel" to JsonPrimitive(1.5))))
    }
    val themeState = object : SelectedThemeState {
      override val theme = MutableStateFlow(ThemeId("dark") to 0L)
      override fun setTheme(themeId: ThemeId) {}
    }
    var density = 0f
    val mode = System.setProperty("elnovia.render.mode", "headless")
    lateinit var scene: ImageComposeScene
    try {
      SwingUtilities.invokeAndWait {
        asOf(kernel.lastKnownDb) {
          scene = ImageComposeScene(300, 100)
          scene.setContent {
            CompositionLocalProvider(localSelectedThemeState provides themeState, effectCoroutineContextCompositionLocal provides kernel) {
              ElnoviaContext.Root.root { density = LocalDensity.current.density }
            }
          }
          scene.render()
        }
      }
      assertEquals(1.5f, density)
    }
    finally {
      SwingUtilities.invokeAndWait { scene.close() }
      if (mode == null) System.clearProperty("elnovia.render.mode") else System.setProperty("elnovia.render.mode", mode)
    }
  }
}
