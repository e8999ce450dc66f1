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
import elnovia.model.ActionId
import elnovia.model.performAction
import elnovia.ui.core.FocusNode
import elnovia.ui.core.heldKey
import elnovia.ui.core.withFocusNode
import fleet.frontend.FrontendPlugin
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.dialogs
import fleet.frontend.layout.layout
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.db.LocalDurableCells
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent as AwtKeyEvent
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(InternalComposeUiApi::class)
class GotoPanelKeysBeforeItsFocusTest {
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

  // Ctrl+G, 3 and Enter at once: the 3 went into the editor and Enter confirmed the empty query, the keys coming before
  // the panel that Ctrl+G opens (a change and a frame or more later) had the focus; and an Enter that came right after
  // the search gave the results of the query typed, before the panel drew them, confirmed the rows still shown, those
  // of the query before. The keys wait for the panel, and Enter for the rows of the query typed.
  @Test
  fun `keys typed right after the chord go to the panel it opens, Enter once it shows their rows`() {
    val kernel = Transactor()
    runBlocking(KernelContextElement(kernel)) {
      loadPlugins(CoroutineScope(KernelContextElement(kernel) + Job()), listOf(object : Plugin<Unit> {
        override val key = FrontendPlugin
        override fun ContributionScope.load(pluginScope: PluginScope) = gotoProviderFactory(GotoProviderFactory.ID("lines"), lines)
      }))
    }
    lateinit var window: WindowEntity
    kernel.changeBlocking { window = createWindow() }
    // the window's canvas: the key events it gets go to its views unless they are held, as the window's key handler does
    lateinit var scene: ImageComposeScene
    val canvas = java.awt.Canvas()
    fun give(e: AwtKeyEvent) {
      if (heldKey(e)) return
      val key = if (e.id == AwtKeyEvent.KEY_TYPED) Key.A else Key(e.keyCode)
      scene.sendKeyEvent(KeyEvent(key, if (e.id == AwtKeyEvent.KEY_RELEASED) KeyEventType.KeyUp else KeyEventType.KeyDown, e.keyChar.code, nativeEvent = e))
    }
    canvas.addKeyListener(object : KeyAdapter() {
      override fun keyPressed(e: AwtKeyEvent) = give(e)
      override fun keyTyped(e: AwtKeyEvent) = give(e)
    })
    val requester = FocusRequester()
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(600, 300)
      // the chord's action, then 3 at once
      asOf(kernel.lastKnownDb) {
        ActionContext().put(FleetDataKeys.window, window).performAction(showGotoProviderAction(ActionId("lines"), "Line", listOf(GotoProviderFactory.ID("lines"))))
      }
      give(AwtKeyEvent(canvas, AwtKeyEvent.KEY_PRESSED, 0L, 0, AwtKeyEvent.VK_3, '3'))
      give(AwtKeyEvent(canvas, AwtKeyEvent.KEY_TYPED, 0L, 0, AwtKeyEvent.VK_UNDEFINED, '3'))
    }
    // the panel that the action opens, drawn with the rows of the empty query, then focused
    var panel: GotoPanel? = null
    var tries = 0
    while (panel == null && tries++ < 100) {
      Thread.sleep(20)
      panel = asOf(kernel.lastKnownDb) { window.layout().dialogs.filterIsInstance<GotoPanel>().firstOrNull() }
    }
    fun frame() = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel), LocalWindowEntity provides window, LocalDurableCells provides HashMap()) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
              Box(Modifier.focusRequester(requester).focusGroup()) { it.goToPanel(panel!!) }
            }
          }
        }
      }
    }
    repeat(8) { Thread.sleep(50); frame() }
    SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { requester.requestFocus() } }
    frame()
    // Enter once the search of 3 has given its result, before the panel draws it
    Thread.sleep(500)
    SwingUtilities.invokeAndWait { give(AwtKeyEvent(canvas, AwtKeyEvent.KEY_PRESSED, 0L, 0, AwtKeyEvent.VK_ENTER, '\n')) }
    var frames = 0
    while (confirmed.isEmpty() && frames++ < 100) { Thread.sleep(50); frame() }
    SwingUtilities.invokeAndWait { scene.close() }
    kernel.close()
    assertEquals(listOf("3"), confirmed)
  }
}
