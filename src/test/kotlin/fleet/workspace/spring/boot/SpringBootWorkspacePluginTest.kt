package fleet.workspace.spring.boot

import com.jetbrains.rhizomedb.entities
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.plugins.unloadPlugin
import fleet.protocol.run.TaskType
import fleet.workspace.run.api.RunTaskLauncher
import kotlin.test.Test
import kotlin.test.assertIs
import kotlinx.coroutines.runBlocking

class SpringBootWorkspacePluginTest {
  @Test
  fun aSpringBootRunConfigurationReachesItsLauncher(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val plugin = loadPlugins(this, listOf(SpringBootWorkspacePlugin())).single()
    // the type of a `"type": "spring-boot"` entry of .fleet/run.json, as the run looks its launchers up
    assertIs<SpringBootLauncher>(RunTaskLauncher.typeAttr.entities(TaskType("spring-boot")).single())
    change { unloadPlugin(plugin) }
  }
}
