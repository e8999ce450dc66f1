package fleet.frontend.ui.root

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.impl.effectCoroutineContextCompositionLocal
import elnovia.ui.core.DesktopWindow
import elnovia.ui.events.windowSubscription
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.EventHandlerRegistryElement
import elnovia.windowManagement.extensions.EventHandlerRegistryImpl
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.focused
import fleet.dock.api.SelectedThemeState
import fleet.dock.api.ThemeId
import fleet.frontend.layout.createWindow
import fleet.kernel.Transactor
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.MutableStateFlow

class WindowFocusTest {
  // Autosave "on focus change" saves once no window entity is focused, which the window views learn from the focus
  // changes of their OS window, handed to their window subscriptions.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `the views of a window hear that it lost its focus`() {
    val kernel = Transactor()
    kernel.changeBlocking { createWindow() }
    val themeState = object : SelectedThemeState {
      override val theme = MutableStateFlow(ThemeId("dark") to 0L)
      override fun setTheme(themeId: ThemeId) {}
    }
    val heard = CopyOnWriteArrayList<Boolean>()
    val before = DesktopWindow.shown.keys.toSet()
    val mode = System.setProperty("elnovia.render.mode", "headless")
    lateinit var scene: ImageComposeScene
    try {
      SwingUtilities.invokeAndWait {
        asOf(kernel.lastKnownDb) {
          scene = ImageComposeScene(300, 100)
          scene.setContent {
            CompositionLocalProvider(localSelectedThemeState provides themeState,
                                     effectCoroutineContextCompositionLocal provides kernel + EventHandlerRegistryElement(EventHandlerRegistryImpl())) {
              ElnoviaContext.Root.root {
                windowSubscription { event -> event.letIfIs(WindowEvent.FocusChanged) { heard.add(it.focused) }; EventHandlerResult.Unhandled }
              }
            }
          }
          scene.render()
        }
      }
      val osWindow = DesktopWindow.shown.getValue((DesktopWindow.shown.keys - before).single())
      SwingUtilities.invokeAndWait { osWindow.focused = false }
      assertEquals(listOf(false), heard.toList())
    }
    finally {
      SwingUtilities.invokeAndWait { scene.close() }
      if (mode == null) System.clearProperty("elnovia.render.mode") else System.setProperty("elnovia.render.mode", mode)
    }
  }
}
