package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.unit.Density
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.closeDialog
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.db.LocalDurableCells
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineExceptionHandler
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertNull

class GotoPanelResultsAfterItClosedTest {
  // A provider of the text typed, as Go to Line's.
  private val lines = object : GotoProviderFactory<String> {
    override val name: String = "Line"
    override val plaqueText: String? = null
    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<String> = object : GotoProviderWithTextDescription() {
      override fun confirm(actionContext: ActionContext, query: String): Result<Any> = Result.success(query)
    }
  }

  @OptIn(InternalComposeUiApi::class)
  // Ctrl+P, a name and Enter at once closed the workspace window with "GotoPanel(…) does not exist": the panel's
  // results came after Enter had closed it, and the part of the panel that shows them read the panel again.
  @Test
  fun `results that come after the panel closed are shown by no part of it`() {
    val kernel = Transactor()
    lateinit var window: WindowEntity
    lateinit var panel: GotoPanel
    kernel.changeBlocking {
      window = createWindow()
      panel = new(GotoPanel::class, GotoPanelAsyncPerformGotoPanelActionClosure1x2(ActionContext(), "", listOf(lines), this))
      showDialog(window.layout(), panel)
    }
    fun typed(c: Char) = KeyEvent(Key.A, KeyEventType.KeyDown, codePoint = c.code, nativeEvent = java.awt.event.KeyEvent(
      java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED, 0L, 0, java.awt.event.KeyEvent.VK_UNDEFINED, c))
    // the failures of the scene's composition, which its recomposer reports to the handler of its context
    var failure: Throwable? = null
    lateinit var scene: ImageComposeScene
    val requester = FocusRequester()
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(600, 300, Density(1f), coroutineContext = CoroutineExceptionHandler { _, e -> failure = e })
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel), LocalWindowEntity provides window, LocalDurableCells provides HashMap()) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
              Box(Modifier.focusRequester(requester).focusGroup()) { it.goToPanel(panel) }
            }
          }
        }
        scene.render()
        requester.requestFocus()
      }
    }
    fun frame() {
      Thread.sleep(50)
      SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }
    }
    frame()
    // a key typed and shown, and the panel closed (as Enter closes it) before the search of the query gives its result
    SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.sendKeyEvent(typed('3')) } }
    SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }
    kernel.changeBlocking { closeDialog(panel) }
    repeat(20) { frame() }
    SwingUtilities.invokeAndWait { scene.close() }
    kernel.close()
    assertNull(failure)
  }
}
