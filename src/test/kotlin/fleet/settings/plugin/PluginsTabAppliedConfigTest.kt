package fleet.settings.plugin

import fleet.bundles.CoordinatesResolution
import fleet.bundles.PluginVersion
import fleet.bundles.ResolvedPluginsConfig
import fleet.codecache.ModuleLayerLoader
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.pluginsInstallation
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class PluginsTabAppliedConfigTest {
  @Test
  fun `the plugins tab reads the config that the plugins installation applied`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val config = ResolvedPluginsConfig(emptyList(), PluginVersion(1, 0, 0))
    val applied = pluginsInstallation(
      configFlow = flowOf(config),
      coordinatesResolution = CoordinatesResolution { error("nothing to resolve") },
      loader = ModuleLayerLoader { _, _ -> error("nothing to load") },
      body = {
        withTimeout(5000) {
          PluginsTabCollectQueryRequestsInvokeSuspendInlinedMapClosure2x1(
            query(PluginsTabCollectQueryRequestsAppliedConfigsFlowClosure2x1).matchesFlow()
          ).first { it != null }
        }
      },
    )
    assertEquals(config, applied)
  }
}
