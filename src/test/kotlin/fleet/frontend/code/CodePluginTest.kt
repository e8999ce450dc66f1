package fleet.frontend.code

import fleet.frontend.settings.SettingsEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import com.jetbrains.rhizomedb.asOf
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class CodePluginTest {
  @Test
  fun codePluginLoadsAndRegistersEachOfItsSettingsOnce(): Unit = runBlocking(KernelContextElement(Transactor())) {
    assertEquals(1, loadPlugins(this, listOf(CodePlugin())).size)
    asOf(transactor().lastKnownDb) {
      val keys = SettingsEntity.all().map { it[SettingsEntity.keyAttr] }
      assertEquals(1, keys.count { it == "completion.inline.highlighting.enabled" })
    }
    coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
  }
}
