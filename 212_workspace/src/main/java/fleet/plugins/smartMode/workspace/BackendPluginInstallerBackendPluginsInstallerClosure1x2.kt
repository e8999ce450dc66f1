/*
 * Sets up backend plugins for one plugins service as a suspending callback. It waits for plugins,
 * reads the backend kind, collects requirements and plugin names, installs the requirements inside
 * withEntities and hands the outcome to handleResult. It then starts a handler for each loaded
 * plugin entity that passes a filter built from the backend kind. The skip set is fully built
 * before any handler launches and is shared by all of them.
 */
package fleet.plugins.smartMode.workspace

import fleet.bundles.PluginName
import fleet.common.topology.getHostId
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.waitForPlugins
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.withEntities
import fleet.plugins.smartMode.common.BackendPluginsService
import fleet.plugins.smartMode.common.getBackendKind
import fleet.plugins.smartMode.protocol.BackendKind
import fleet.rpc.client.durable
import java.util.concurrent.ConcurrentSkipListSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json

internal class BackendPluginInstallerBackendPluginsInstallerClosure1x2(
  private val pluginScope: PluginScope,
  private val json: Json,
) : suspend (CoroutineScope, BackendPluginsService) -> Unit {
  override suspend operator fun invoke(scope: CoroutineScope, pluginsService: BackendPluginsService) {
    waitForPlugins()
    // The `!!` throws when the service reports no backend kind, so nothing is collected or
    // installed.
    val backendKind: BackendKind = pluginsService.getBackendKind()!!
    val (backendRequirements, plugins) = collectBackendRequirements(backendKind)
    // install the required backend plugins, then collect them as the plugins to skip

    val pluginsToSkip =
      withEntities(pluginsService) {
        val installationResult = durable(BackendPluginInstallerBackendPluginsInstallerPluginsToSkipResultClosure1x2x1x1x1(pluginsService, backendRequirements))
        handleResult(installationResult,
                     backendRequirements.pluginReferences,
                     backendKind,
                     pluginsService.legacyProvider.getHostId(),
                     "installation")

        // The comparator orders and deduplicates the names, and the concurrent set can be read
        // from the handlers launched below.
        ConcurrentSkipListSet<PluginName>(BackendPluginInstallerBackendPluginsInstallerPluginsToSkipInvokeSuspendInlinedCompareByClosure1x2x1x1x1())
          .apply { addAll(plugins) }
      }

    each<LoadedPluginEntity>().filter(BackendPluginInstallerBackendPluginsInstallerClosure1x2x1(backendKind)).launchOnEach(BackendPluginInstallerBackendPluginsInstallerClosure1x2x2(pluginsToSkip, backendKind, pluginsService, pluginScope, json))
  }
}
