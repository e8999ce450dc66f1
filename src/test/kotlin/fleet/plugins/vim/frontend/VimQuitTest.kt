package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.asOf
import com.maddyhome.idea.vim.api.injector
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.buildAction
import fleet.frontend.editor.getLayout
import fleet.frontend.navigation.ViewClosingPolicy
import fleet.frontend.navigation.ViewClosingPolicyDescriptor
import fleet.frontend.navigation.ViewClosingResult
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.ui.editor.editorModel
import fleet.frontend.ui.layout.LayoutActionsLayoutActionsClosure3
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertTrue

class VimQuitTest {
  // `:q` as the command line's Enter runs it, in a context without the editor's tab: the close-tab action closes that tab
  @Test
  fun `q closes the tab of its editor`() {
    val kernel = Transactor().also { Transactor.processDefault = it }
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    runBlocking(scope.coroutineContext) { loadPlugins(scope, listOf(VimPlugin())) }
    val closed = CompletableDeferred<Unit>()
    val editor = kernel.changeBlocking {
      fileEditor().also { editor ->
        new(ViewEntity::class) {
          userEntity = editor.getLayout()
          closingPolicyDescriptor = ViewClosingPolicyDescriptor {
            ViewClosingPolicy(true, true, true, { true }) { closed.complete(Unit); ViewClosingResult.CLOSED }
          }
        }
      }
    }
    val closeTab = buildAction(ActionId("tabs/close-tab"), "Close Tab", LayoutActionsLayoutActionsClosure3)
    val ran = asOf(kernel.lastKnownDb) {
      val vimEditor = FleetMutableVimEditor(editor.editorModel(vimPluginScope(), false), null, null)
      injector.vimscriptExecutor.execute(":q", vimEditor, FleetExecutionContext(ActionContext().put(CommonDataKeys.contextActions, closeTab)))
    }
    assertTrue(ran)
    runBlocking { withTimeout(10_000) { closed.await() } }
    scope.cancel()
  }
}
