package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.FleetActionIds
import elnovia.model.performAction
import elnovia.ui.components.LocalTriggerChords
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.ctrlTabToInputHandlers
import elnovia.ui.core.withFocusNode
import elnovia.ui.events.Chord
import elnovia.ui.events.Input
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.CONTROL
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
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(InternalComposeUiApi::class)
class GotoPanelCtrlTabOpensSwitcherTest {
  private fun provider(name: String) = object : GotoProviderFactory<String> {
    override val name: String = name
    override val plaqueText: String? = null
    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<String> = object : GotoProviderWithTextDescription() {
      override fun confirm(actionContext: ActionContext, query: String): Result<Any> = Result.success(query)
    }
  }
  private val lines = provider("Line")
  private val switcher = provider("Switcher")

  // Ctrl+P, Escape, Ctrl+Tab at once: the Ctrl+Tab that came while the panel's field still had the focus (the panel
  // closing) opened no switcher: Compose's focus traversal took it (to the next focusable of the panel) before the
  // window's keymap had it. The window gives it to the keymap before Compose has it, and the switcher replaces the panel.
  @Test
  fun `Ctrl+Tab in the panel's field opens the switcher`() {
    val kernel = Transactor()
    runBlocking(KernelContextElement(kernel)) {
      loadPlugins(CoroutineScope(KernelContextElement(kernel) + Job()), listOf(object : Plugin<Unit> {
        override val key = FrontendPlugin
        override fun ContributionScope.load(pluginScope: PluginScope) {
          gotoProviderFactory(GotoProviderFactory.ID("lines"), lines)
          gotoProviderFactory(GotoProviderFactory.ID("switcher"), switcher)
        }
      }))
    }
    lateinit var window: WindowEntity
    kernel.changeBlocking { window = createWindow() }
    fun panelOfDb() = window.layout().dialogs.filterIsInstance<GotoPanel>().firstOrNull()
    fun panel() = asOf(kernel.lastKnownDb) { panelOfDb() }
    fun waitFor(scope: GotoProviderFactory<*>): GotoPanel? {
      var tries = 0
      // the panel and its scope read in one db: a panel of an older one may be gone in the newest
      while (asOf(kernel.lastKnownDb) { panelOfDb()?.activeScope() } != scope && tries++ < 100) Thread.sleep(20)
      return panel()
    }
    asOf(kernel.lastKnownDb) {
      ActionContext().put(FleetDataKeys.window, window).performAction(showGotoProviderAction(ActionId("lines"), "Line", listOf(GotoProviderFactory.ID("lines"))))
    }
    val panel = waitFor(lines)!!
    // the keymap's Ctrl+Tab and the first commit's switcher action, among the window's actions
    val keymap = mapOf(Chord(listOf(Input.Keystroke(elnovia.windowManagement.api.Key("tab"), ModifiersState(setOf(ModifierKey.CONTROL))))) to
                         setOf(FleetActionIds.ShowSwitcher.id))
    val showSwitcher = showGotoProviderAction(FleetActionIds.ShowSwitcher.id, "Switch to Next File", listOf(GotoProviderFactory.ID("switcher")))
    lateinit var scene: ImageComposeScene
    val requester = FocusRequester()
    val root = FocusNode.Root("root", "test", isFocused = { true })
    fun frame() = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(600, 300)
      asOf(kernel.lastKnownDb) {
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel), LocalWindowEntity provides window,
                                   LocalDurableCells provides HashMap(), LocalTriggerChords provides keymap) {
            ElnoviaContext.Root.withFocusNode(root) {
              // the panel's field and a focusable after it (the panel's list, its tabs)
              Column(Modifier.focusRequester(requester).focusGroup()) {
                it.goToPanel(panel)
                Box(Modifier.size(10.dp).focusable())
              }
            }
          }
        }
      }
    }
    repeat(4) { Thread.sleep(50); frame() }
    SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { requester.requestFocus() } }
    repeat(4) { Thread.sleep(50); frame() }
    // Ctrl+Tab as the window gives a key press: its preview first, then Compose
    val tab = KeyEvent(Key.Tab, KeyEventType.KeyDown, isCtrlPressed = true)
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        if (!ctrlTabToInputHandlers(1L, tab, { keymap[Chord(listOf(it))] }) { actionContext(root).put(CommonDataKeys.contextActions, showSwitcher) }) scene.sendKeyEvent(tab)
      }
    }
    waitFor(switcher)
    val shown = asOf(kernel.lastKnownDb) { panelOfDb()?.activeScope()?.name }
    SwingUtilities.invokeAndWait { scene.close() }
    kernel.close()
    assertEquals("Switcher", shown)
  }
}
