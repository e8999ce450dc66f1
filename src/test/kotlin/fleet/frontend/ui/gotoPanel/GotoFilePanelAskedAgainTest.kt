package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.exists
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.dialogs
import fleet.frontend.layout.layout
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class GotoFilePanelAskedAgainTest {
  private val files = object : GotoProviderFactory<String> {
    override val name: String = "Files"
    override val plaqueText: String? = null
    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<String> = object : GotoProviderWithTextDescription() {
      override fun confirm(actionContext: ActionContext, query: String): Result<Any> = Result.success(query)
    }
  }

  // Ctrl+P (or Ctrl+E) while Go to File was open did nothing but log "List has more than one element.", and the keys
  // typed after it waited 2 s and went to the editor: the panel asked for again is opened anew, as any goto panel is.
  @Test
  fun `Go to File asked for while it is open opens it anew`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val kernel = transactor()
    loadPlugins(this, listOf(object : Plugin<Unit> {
      override val key = FrontendUiPlugin
      override fun ContributionScope.load(pluginScope: PluginScope) {
        gotoProviderFactory(BaseProviderIDs.gotoEverywhere, files)
        gotoProviderFactory(BaseProviderIDs.gotoFile, files)
      }
    }))
    val pluginScope = PluginScope(FrontendUiPlugin, kernel)
    lateinit var window: WindowEntity
    kernel.changeBlocking { window = createWindow() }
    val context = ActionContext().put(FleetDataKeys.window, window)
    val ids = listOf(BaseProviderIDs.gotoEverywhere, BaseProviderIDs.gotoFile)
    asyncPerformGotoPanelAction(ids, pluginScope, context)
    val first = asOf(kernel.lastKnownDb) { window.layout().dialogs.filterIsInstance<GotoPanel>().single() }
    asyncPerformGotoPanelAction(ids, pluginScope, context)
    asOf(kernel.lastKnownDb) {
      assertFalse(first.exists())
      assertEquals(1, window.layout().dialogs.filterIsInstance<GotoPanel>().size)
    }
    coroutineContext[Job]!!.children.forEach { it.cancel() }
  }
}
