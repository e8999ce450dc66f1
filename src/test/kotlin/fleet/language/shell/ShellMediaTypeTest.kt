package fleet.language.shell

import com.jetbrains.rhizomedb.asOf
import fleet.api.workspace.document.MediaType
import fleet.common.language.definitions
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

/** The media type that the workspace gives `.sh` files (text/shell) is the one the shell plugin defines with its language. */
class ShellMediaTypeTest {
  @Test
  fun `text shell files are of the shell language`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    loadPlugins(this, listOf(ShellPlugin()))
    asOf(transactor().lastKnownDb) {
      assertEquals(listOf(shellLanguageId), MediaType("text", "shell").definitions.map { it.languageId }.toList())
    }
    coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
  }
}
