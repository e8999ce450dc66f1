package fleet.frontend.ui.tabs

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.exists
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.frontend.FrontendPlugin
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.closeTab
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.show
import fleet.frontend.navigation.ViewClosingPolicy
import fleet.frontend.navigation.ViewClosingResult
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.change
import fleet.kernel.transactor
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertNull

class TabHeadersAfterTabClosedTest {
  // Tab switching closed the workspace window with "ViewEntity … does not exist" (TabEntity.state): a part of the tab
  // group's view that composed again alone (its focus binding's selection changed) drew the headers of the tabs read
  // when the whole view last composed, against the db in which one of them was closed since.
  @Test
  fun `the headers composed again after a tab was closed are those of the tabs left`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val kernel = transactor()
    loadPlugins(this, listOf(FrontendPlugin()))
    val pluginScope = PluginScope(FrontendUiPlugin, kernel)
    lateinit var window: WindowEntity
    lateinit var group: TabGroupEntity
    lateinit var second: TabEntity
    kernel.changeBlocking {
      window = createWindow()
      group = (window.layout() as FleetWindowLayoutEntity).mainPanel.active
      val first = new(TabEntity::class) { displayName = "first" }
      second = new(TabEntity::class) { displayName = "second" }
      second.closingPolicy = ViewClosingPolicy(true, true, true, { true }, { change { second.delete() }; ViewClosingResult.CLOSED })
      group.addTab(this, first, ShowOpts(window = window))
      group.addTab(this, second, ShowOpts(window = window))
      show(second, ShowOpts(window = window))
    }
    val selected = mutableStateOf(0)
    val binding = FocusBinding<Int>({ selected.value }, { })
    // the failures of the scene's composition, which its recomposer reports to the handler of its context
    var failure: Throwable? = null
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(600, 400, Density(1f), coroutineContext = CoroutineExceptionHandler { _, e -> failure = e })
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides pluginScope, LocalWindowEntity provides window) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
              it.tabGroupView(group, Modifier.focusBinding(binding))
            }
          }
        }
        scene.render()
      }
    }
    closeTab(second)
    assertFalse(asOf(kernel.lastKnownDb) { second.exists() })
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        selected.value = 1
        Snapshot.sendApplyNotifications()
        scene.render()
      }
      scene.close()
    }
    assertNull(failure)
    coroutineContext[Job]!!.children.forEach { it.cancel() }
  }
}
