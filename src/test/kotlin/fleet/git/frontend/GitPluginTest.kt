package fleet.git.frontend

import com.jetbrains.rhizomedb.asOf
import fleet.frontend.navigation.ViewTypeEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.plugins.misc.frontend.MiscPlugin
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

class GitPluginTest {
  // The misc plugin's bundle loads first (the git plugin's code refers to it): it puts the editor's line status setting
  // in the git group, where the git plugin orders it.
  @Test
  fun gitPluginLoadsAfterTheMiscPluginAndRegistersItsChangesAndHistoryViews(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val scope = kotlinx.coroutines.CoroutineScope(coroutineContext + Job())
    assertEquals(2, loadPlugins(scope, listOf(MiscPlugin(), GitPlugin())).size)
    asOf(transactor().lastKnownDb) {
      assertNotNull(ViewTypeEntity.byId(gitChangesTabViewTypeId))
      assertNotNull(ViewTypeEntity.byId(gitHistoryTabTypeId))
    }
    scope.coroutineContext[Job]!!.cancel()
  }
}
