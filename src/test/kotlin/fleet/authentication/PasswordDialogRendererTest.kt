package fleet.authentication

import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import fleet.frontend.DialogRendererEntity
import fleet.frontend.FrontendPlugin
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import kotlin.test.Test
import kotlin.test.assertNotNull
import kotlinx.coroutines.runBlocking

class PasswordDialogRendererTest {
  // git's credential prompts (push, pull, fetch to a remote that asks) open the password dialog, which the window draws
  // by the renderer registered for its key: none was, so the dialog stayed an invisible modal and git waited for good.
  @Test
  fun `the frontend plugin registers the password dialog's renderer`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    loadPlugins(this, listOf(FrontendPlugin()))
    asOf(transactor().lastKnownDb) {
      assertNotNull(entity(DialogRendererEntity.dialogKeyAttr, PasswordDialogKey)?.renderer)
    }
    coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
  }
}
