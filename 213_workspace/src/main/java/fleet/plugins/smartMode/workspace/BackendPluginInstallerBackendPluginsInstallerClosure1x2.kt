/*
 * Installs the backend plugins that the current backend kind requires, then reacts to loaded
 * plugins. invoke first waits for plugins to load. It then reads the backend kind and collects
 * that kind's requirements. Inside withEntities it sends one durable install request for the
 * requirement plugin references and passes the outcome to handleResult. Finally it launches a
 * handler for each matching LoadedPluginEntity, and every handler shares one sorted set of plugin
 * names.
 */
package fleet.plugins.smartMode.workspace

import fleet.bundles.PluginName
import fleet.common.topology.Service
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.waitForPlugins
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.withEntities
import fleet.plugins.smartMode.common.getBackendKind
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import fleet.rpc.client.durable
import java.util.concurrent.ConcurrentSkipListSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json

internal class BackendPluginInstallerBackendPluginsInstallerClosure1x2(
  private val pluginScope: PluginScope,
  private val json: Json,
) : suspend (CoroutineScope, Service<BackendPluginsApi>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, pluginsService: Service<BackendPluginsApi>) {
    waitForPlugins()
    // The !! throws if the service reports no backend kind, so nothing is installed in that case.
    val backendKind = pluginsService.getBackendKind()!!
    val (backendRequirements, plugins) = collectBackendRequirements(backendKind)
    val pluginsToSkip = withEntities(pluginsService.provider) {
      handleResult(durable {
        pluginsService.api.install(backendRequirements.pluginReferences)
      },
        backendRequirements.pluginReferences,
        backendKind,
        pluginsService.provider.endpoint.runningOnHostId,
        "installation"
      )
      // The same set instance goes to each handler launched below, so it must tolerate concurrent
      // access.
      ConcurrentSkipListSet<PluginName>(
        BackendPluginInstallerBackendPluginsInstallerPluginsToSkipInvokeSuspendInlinedCompareByClosure1x2x1x1x1()
      ).apply { addAll(plugins) }
    }
    launchOnEach(
      each(LoadedPluginEntity).filter(BackendPluginInstallerBackendPluginsInstallerClosure1x2x1(backendKind)),
      BackendPluginInstallerBackendPluginsInstallerClosure1x2x2(pluginsToSkip, backendKind, pluginsService, pluginScope, json)
    )
  }
}
