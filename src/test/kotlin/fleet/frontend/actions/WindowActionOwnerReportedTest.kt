package fleet.frontend.actions

import com.jetbrains.rhizomedb.asOf
import elnovia.model.ActionContext
import elnovia.model.ActionOwnerData
import elnovia.model.CommonDataKeys
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.registerWindowEntityAsActionOwner
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class WindowOwnerPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>
  override val key: Plugin.Key<Unit> get() = WindowOwnerPlugin
  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerWindowEntityAsActionOwner()
  }
}

class WindowActionOwnerReportedTest {
  // Vim's :w, performed in the window's own context, logged "Action owner must be an ActionOwnerEntity:
  // 'ActionOwner(owner=WindowEntity(…))'" twice and reported its owner as "3rd party".
  @Test
  fun `an action performed in the window's context is reported with the window as its owner`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      loadPlugins(this, listOf(WindowOwnerPlugin()))
      val window = change {
        new(WindowEntity::class) {
          defaultTitle = "ws"
          expectingToBeReused = false
          focused = true
          renamingWorkspace = false
        }
      }
      val context = ActionContext().put(CommonDataKeys.actionOwnerData, ActionOwnerData.ActionOwner(window))
      assertEquals("WindowEntity", asOf(transactor().lastKnownDb) { reportedOwner(context) })
      coroutineContext.cancelChildren()
    }
}
