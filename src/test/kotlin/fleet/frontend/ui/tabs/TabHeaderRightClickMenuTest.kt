package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerButtons
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.CommonDataKeys
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.windowManagement.impl.FakeWindow
import fleet.compose.foundation.focusData
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.FleetActionManager
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.show
import fleet.frontend.navigation.ViewClosingPolicy
import fleet.frontend.navigation.ViewClosingResult
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.layout.layoutActions
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.frontend.FrontendPlugin
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TabHeaderRightClickMenuTest {
  // A right click on a tab's header opened no menu: the first commit's tab menu (the tab actions, Close Other Tabs among
  // them) was not joined to our tab headers.
  @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
  @Test
  fun `Close Other Tabs from a tab header's menu leaves that tab alone`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val kernel = transactor()
    loadPlugins(this, listOf(FrontendPlugin()))
    val pluginScope = PluginScope(FrontendUiPlugin, kernel)
    lateinit var window: WindowEntity
    lateinit var group: TabGroupEntity
    lateinit var first: TabEntity
    val closed = java.util.concurrent.CopyOnWriteArrayList<String>()
    kernel.changeBlocking {
      ContributionScopeImpl(this, pluginScope).layoutActions()
      window = createWindow()
      group = (window.layout() as FleetWindowLayoutEntity).mainPanel.active
      fun closable(name: String) = ViewClosingPolicy(true, true, true, { true }, { closed += name; ViewClosingResult.CLOSED })
      first = new(TabEntity::class) { displayName = "first"; closingPolicy = closable("first") }
      val second = new(TabEntity::class) { displayName = "second"; closingPolicy = closable("second") }
      group.addTab(this, first, ShowOpts(window = window))
      group.addTab(this, second, ShowOpts(window = window))
      show(second, ShowOpts(window = window))
    }
    val root = FocusNode.Root("root", "test", isFocused = { true })
    val manager = FleetActionManager(FakeWindow(1L))
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(600, 400, Density(1f))
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides pluginScope, LocalWindowEntity provides window) {
            ElnoviaContext.Root.withFocusNode(root) {
              Box(Modifier.focusData { put(CommonDataKeys.actionManager, manager) }) { it.tabGroupView(group) }
            }
          }
        }
        // a right click on the first header, then a click on the second entry of its menu (Close Tab, Close Other Tabs, …)
        val at = Offset(12f, 8f)
        scene.sendPointerEvent(PointerEventType.Press, at, buttons = PointerButtons(isSecondaryPressed = true), button = PointerButton.Secondary)
        scene.sendPointerEvent(PointerEventType.Release, at, button = PointerButton.Secondary)
        scene.render()
        scene.render()
        val entry = at + Offset(20f, 37f)
        scene.sendPointerEvent(PointerEventType.Press, entry, buttons = PointerButtons(isPrimaryPressed = true), button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, entry, button = PointerButton.Primary)
        scene.render()
      }
      scene.close()
    }
    var tries = 0
    while (closed.isEmpty() && tries++ < 100) delay(20)
    assertEquals(listOf("second"), closed.toList())
    coroutineContext[Job]!!.children.forEach { it.cancel() }
  }
}
