package fleet.frontend.ui.tabs

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import elnovia.ElnoviaContext
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.withFocusNode
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.ActionEntity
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
import fleet.frontend.ui.layout.layoutActions
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class NextTabFromTabViewTest {
  // Ctrl+PageDown in an editor: Next Tab requires the tab group, which the action context of the active tab's view
  // must hold; it held only the tab, so the active tab stayed as it was.
  @Test
  fun `Next Tab performed in the context of a tab group's view makes its next tab active`() {
    val kernel = Transactor()
    val pluginScope = PluginScope(FrontendUiPlugin, kernel)
    lateinit var window: WindowEntity
    lateinit var group: TabGroupEntity
    lateinit var second: TabEntity
    kernel.changeBlocking {
      ContributionScopeImpl(this, pluginScope).layoutActions()
      window = createWindow()
      group = (window.layout() as FleetWindowLayoutEntity).mainPanel.active
      val first = new(TabEntity::class) { displayName = "first" }
      second = new(TabEntity::class) { displayName = "second" }
      group.addTab(this, first, ShowOpts(window = window))
      group.addTab(this, second, ShowOpts(window = window))
      show(first, ShowOpts(window = window))
    }
    val root = FocusNode.Root("root", "test", isFocused = { true })
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(600, 100)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides pluginScope, LocalWindowEntity provides window) {
            ElnoviaContext.Root.withFocusNode(root) { it.tabGroupView(group) }
          }
        }
        scene.render()
        val nextTab = entity(ActionEntity.identifierAttr, ActionId("tabs/next-tab"))!!.action
        actionContext(root).put(CommonDataKeys.contextActions, nextTab).performAction(CommonTrigger.NextTab)
      }
      scene.close()
    }
    fun active() = asOf(kernel.lastKnownDb) { group.active }
    var tries = 0
    while (active() != second && tries++ < 100) Thread.sleep(20)
    assertEquals<Any?>(second, active())
  }
}
