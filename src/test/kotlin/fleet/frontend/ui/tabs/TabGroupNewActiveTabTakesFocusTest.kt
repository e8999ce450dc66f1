package fleet.frontend.ui.tabs

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.frontend.LocalPluginScope
import fleet.frontend.RenderEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.show
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.navigation.newNavigationHistoryEntity
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.db.withKernel
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import kotlinx.collections.immutable.persistentListOf
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TabGroupNewActiveTabTakesFocusTest {
  // Ctrl+Alt+T in a terminal: the second terminal's tab becomes the active one of the group whose first terminal has
  // the keys. The first tab's view leaves with the focus; the keys must go to the view of the new tab.
  @Test
  fun `a tab made active in the focused group takes the focus of the view it replaces`() {
    val kernel = Transactor()
    lateinit var window: WindowEntity
    lateinit var group: TabGroupEntity
    lateinit var first: TabEntity
    lateinit var second: TabEntity
    val firstRequester = FocusRequester()
    var focused: Entity? = null
    // each tab's view, under its own scope as renderEntity gives it: a view that can have the focus
    val renderer: @androidx.compose.runtime.Composable ElnoviaContext.(Entity, RenderOptions) -> Unit = { tab, _ ->
      Box(Modifier.size(10.dp).let { if (tab == first) it.focusRequester(firstRequester) else it }
            .onFocusChanged { if (it.isFocused) focused = tab else if (focused == tab) focused = null }.focusable())
    }
    kernel.changeBlocking {
      window = createWindow()
      new(RenderEntity) {
        it[RenderEntity.kClassAttr] = TabEntity::class
        it[RenderEntity.rendererAttr] = renderer
      }
      group = new(TabGroupEntity::class) {
        history = persistentListOf()
        navigationHistory = newNavigationHistoryEntity()
      }
      first = new(TabEntity::class) { displayName = "first" }
      group.addTab(this, first, ShowOpts(window = window))
    }
    lateinit var scene: ImageComposeScene
    fun frame() = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(600, 100)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel), LocalWindowEntity provides window) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { root ->
              root.withKernel(kernel) { tabGroupInner(group) }
            }
          }
        }
        scene.render()
      }
    }
    var tries = 0
    while (focused != first && tries++ < 100) { frame(); SwingUtilities.invokeAndWait { runCatching { firstRequester.requestFocus() } }; Thread.sleep(20) }
    assertEquals<Any?>(first, focused, "the first tab's view has the keys")
    kernel.changeBlocking {
      second = new(TabEntity::class) { displayName = "second" }
      group.addTab(this, second, ShowOpts(window = window))
    }
    tries = 0
    while (focused != second && tries++ < 100) { frame(); Thread.sleep(20) }
    val focusedAtEnd = focused
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals<Any?>(second, focusedAtEnd, "the view of the new active tab has the keys")
  }
}
