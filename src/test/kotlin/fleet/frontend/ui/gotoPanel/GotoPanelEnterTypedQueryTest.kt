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
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.createWindow
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.db.LocalDurableCells
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class GotoPanelEnterTypedQueryTest {
  private val confirmed = mutableListOf<String>()

  // A provider of the text typed, as Go to Line's: Enter confirms the query.
  private val lines = object : GotoProviderFactory<String> {
    override val name: String = "Line"
    override val plaqueText: String? = null
    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<String> = object : GotoProviderWithTextDescription() {
      override fun confirm(actionContext: ActionContext, query: String): Result<Any> = Result.failure<Any>(Throwable(query)).also { confirmed += query }
    }
  }

  @OptIn(InternalComposeUiApi::class)
  // Enter right after the last key confirmed the query without it (1:1 for 1:12): the results of the query typed
  // come a frame and a debounce after the keys.
  @Test
  fun `Enter right after typing confirms the query as typed`() {
    val kernel = Transactor()
    lateinit var window: WindowEntity
    lateinit var panel: GotoPanel
    kernel.changeBlocking {
      window = createWindow()
      panel = new(GotoPanel::class, GotoPanelAsyncPerformGotoPanelActionClosure1x2(ActionContext(), "", listOf(lines), this))
    }
    fun typed(c: Char) = KeyEvent(Key.A, KeyEventType.KeyDown, codePoint = c.code, nativeEvent = java.awt.event.KeyEvent(
      java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED, 0L, 0, java.awt.event.KeyEvent.VK_UNDEFINED, c))
    lateinit var scene: ImageComposeScene
    val requester = FocusRequester()
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(600, 300)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel), LocalWindowEntity provides window, LocalDurableCells provides HashMap()) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
              Box(Modifier.focusRequester(requester).focusGroup()) { it.goToPanel(panel) }
            }
          }
        }
        scene.render()
        // the panel's query field takes the focus, as when the panel opens
        requester.requestFocus()
      }
    }
    fun frame() {
      Thread.sleep(50)
      SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }
    }
    frame()
    SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { for (c in "1:1") scene.sendKeyEvent(typed(c)) } }
    // the panel shows the results of 1:1; then the last key and Enter come within one frame
    repeat(20) { frame() }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene.sendKeyEvent(typed('2'))
        scene.sendKeyEvent(KeyEvent(Key.Enter, KeyEventType.KeyDown))
      }
    }
    var frames = 0
    while (confirmed.isEmpty() && frames++ < 100) frame()
    SwingUtilities.invokeAndWait { scene.close() }
    kernel.close()
    assertEquals(listOf("1:12"), confirmed)
  }
}
