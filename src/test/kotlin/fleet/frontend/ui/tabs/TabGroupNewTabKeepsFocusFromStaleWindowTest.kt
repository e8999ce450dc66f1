package fleet.frontend.ui.tabs

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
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
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.foundation.focusBindingGroup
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
import fleet.frontend.ui.layout.window.WindowViewRealWindowFocusBindingClosure2x1x4x1x1
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import kotlinx.collections.immutable.persistentListOf
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TabGroupNewTabKeepsFocusFromStaleWindowTest {
  // A burst of tree row clicks, then a click into the editor and typing at once. The window's db still names
  // the left panel (the tree) as focused, the click's own write being on its way, when a late row click puts the file it
  // opens (without focus) into the editor's preview tab: the keys must stay in the editor's group, not go to the tree.
  @Test
  fun `a new active tab of the group that has the keys takes them though the window still selects another panel`() {
    val kernel = Transactor()
    lateinit var window: WindowEntity
    lateinit var group: TabGroupEntity
    lateinit var first: TabEntity
    lateinit var second: TabEntity
    val firstRequester = FocusRequester()
    var focused: Any? = null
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
      show(window.leftPanel, ShowOpts(focus = true, window = window))
    }
    lateinit var scene: ImageComposeScene
    fun frame() = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(600, 100)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel), LocalWindowEntity provides window) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { root -> root.withKernel(kernel) {
              val context = this
              // the window's binding, selecting as the db has it; the write of the click into the editor is still on its way
              val binding = remember { FocusBinding<Any?>(WindowViewRealWindowFocusBindingClosure2x1x4x1x1(window)) { } }
              context.Column(Modifier.focusBinding(binding)) {
                Box(Modifier.focusBindingGroup(window.leftPanel.eid)) {
                  Box(Modifier.size(10.dp).onFocusChanged { if (it.isFocused) focused = "tree" else if (focused == "tree") focused = null }.focusable())
                }
                Box(Modifier.focusBindingGroup(window.mainPanel.eid)) { context.tabGroupInner(group) }
              }
            } }
          }
        }
        scene.render()
      }
    }
    // the click into the editor
    var tries = 0
    while (focused != first && tries++ < 100) { frame(); SwingUtilities.invokeAndWait { runCatching { firstRequester.requestFocus() } }; Thread.sleep(20) }
    assertEquals<Any?>(first, focused, "the editor has the keys")
    // the late row click's file, opened without focus, becomes the group's active tab
    kernel.changeBlocking {
      second = new(TabEntity::class) { displayName = "second" }
      group.addTab(this, second, ShowOpts(window = window))
    }
    tries = 0
    while (focused != second && tries++ < 50) { frame(); Thread.sleep(20) }
    val focusedAtEnd = focused
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals<Any?>(second, focusedAtEnd, "the view of the new active tab has the keys")
  }
}
