package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.scene.LaunchCommand
import androidx.compose.ui.scene.LocalLaunchCommandSendChannel
import androidx.compose.ui.scene.runLaunchCommands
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
import elnovia.model.Propagate
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.ctrlTabToInputHandlers
import elnovia.ui.core.rawKeyRelease
import elnovia.ui.core.withFocusNode
import elnovia.ui.events.HandlerScope
import fleet.compose.foundation.input.InputHandlerKey
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.WindowEvent
import fleet.compose.foundation.focusData
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.show
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.db.LocalDurableCells
import fleet.frontend.ui.layout.DialogDataKeys
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(InternalComposeUiApi::class)
class SwitcherKeysBeforeItsListTest {
  // Ctrl held, Tab, Tab, Ctrl released, the keys 0.15 s apart: a new Switch Files stayed open on the second row, where
  // the third file was wanted. The switcher's list (the first commit's SwitcherResultContentClosure, whose handleEvents
  // moves on Tab and confirms on the release of Ctrl) comes a debounce after the panel takes the focus; the keys that
  // come before it must still move its choice and open the file chosen.
  @Test
  fun `Tab and the release of Ctrl before the switcher's list is shown open the third file`() {
    assertEquals("a.txt", tabChosen { root ->
      // the second Tab with Ctrl held and the release of Ctrl, as the window gives them, before the list is shown
      KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1L, ModifiersState(setOf(ModifierKey.CONTROL))))
      val tab = KeyEvent(Key.Tab, KeyEventType.KeyDown, isCtrlPressed = true)
      if (!ctrlTabToInputHandlers(1L, tab) { actionContext(root) }) sendKeyEvent(tab)
      KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1L, ModifiersState.NONE))
      val release = rawKeyRelease(1L, KeyEvent(Key.CtrlLeft, KeyEventType.KeyUp))!!
      val context = actionContext(root)
      context.get(InputHandlerKey)?.reversed()?.any { it(HandlerScope(context), release) == Propagate.STOP }
    })
  }

  // A quick Ctrl+Tab tap (Ctrl up a few ms after Tab) left Switch Files open on its second row: the release of Ctrl came
  // before the panel had the focus and reached no handler of it; the panel must still confirm once its list is there.
  @Test
  fun `Ctrl released before the switcher has the focus opens the second file`() {
    assertEquals("b.txt", tabChosen { KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1L, ModifiersState.NONE)) })
  }

  // Ctrl+Shift+Tab opened the row before the last: the tab next to the current one going backward is the last row.
  @Test
  fun `the backward switcher released at once opens the last row`() {
    assertEquals("notes.txt", tabChosen(ActionContext().put(backward, true)) { KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1L, ModifiersState.NONE)) })
  }

  /** The name of the tab active once the switcher over notes, a, b, c (c shown), opened with [context], has taken [keys], given after it has the focus. */
  private fun tabChosen(context: ActionContext = ActionContext(), keys: ImageComposeScene.(FocusNode.Root) -> Unit): String? {
    val kernel = Transactor()
    // the frontend's plugin, in whose scope the dialog closes, without its contributions
    val plugins = CoroutineScope(KernelContextElement(kernel) + Job())
    runBlocking(KernelContextElement(kernel)) {
      loadPlugins(plugins, listOf(object : Plugin<Unit> {
        override val key = FrontendUiPlugin
        override fun ContributionScope.load(pluginScope: PluginScope) {}
      }))
    }
    val pluginScope = PluginScope(FrontendUiPlugin, kernel)
    lateinit var window: WindowEntity
    lateinit var group: TabGroupEntity
    lateinit var panel: GotoPanel
    val tabs = mutableMapOf<String, TabEntity>()
    kernel.changeBlocking {
      window = createWindow()
      group = (window.layout() as FleetWindowLayoutEntity).mainPanel.active
      for (name in listOf("notes.txt", "a.txt", "b.txt", "c.txt")) {
        val tab = new(TabEntity::class) { displayName = name }
        tabs[name] = tab
        group.addTab(this, tab, ShowOpts(window = window))
        show(tab, ShowOpts(window = window))
      }
      // the switcher's panel as Ctrl+Tab opens it
      panel = new(GotoPanel::class, GotoPanelAsyncPerformGotoPanelActionClosure1x2(context, "", listOf(Switcher.Companion), this))
    }
    // the jobs of its views run with the kernel, as in a window, once the keys are given (its list comes after them)
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    val launches = Channel<LaunchCommand>(Channel.UNLIMITED)
    val root = FocusNode.Root("root", "test", isFocused = { true })
    val requester = FocusRequester()
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(600, 300)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides pluginScope, LocalWindowEntity provides window, LocalDurableCells provides HashMap(),
                                 LocalLaunchCommandSendChannel provides launches) {
            ElnoviaContext.Root.withFocusNode(root) {
              // the panel stands in its dialog, which the confirm closes
              val dialog = Modifier.focusData { put(DialogDataKeys.DialogEntity, panel); put(DialogDataKeys.allowCloseOnCancel, Unit) }
              Box(Modifier.focusRequester(requester).then(dialog).focusGroup()) { it.goToPanel(panel) }
            }
          }
        }
        scene.render()
        requester.requestFocus()
        scene.render()
        scene.keys(root)
      }
    }
    scope.runLaunchCommands(launches)
    fun active() = asOf(kernel.lastKnownDb) { group.active }
    var frames = 0
    while (active() == tabs["c.txt"] && frames++ < 100) {
      Thread.sleep(50)
      SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }
    }
    SwingUtilities.invokeAndWait { scene.close() }
    // the tab chosen, by its name
    val chosen = tabs.entries.find { it.value == active() }?.key
    scope.cancel()
    plugins.cancel()
    kernel.close()
    return chosen
  }
}
