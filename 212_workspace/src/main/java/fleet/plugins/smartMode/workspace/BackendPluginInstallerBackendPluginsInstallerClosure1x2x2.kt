/*
 * Handles the load of one plugin by reading its backend requirements for the given backend kind
 * from the plugin's meta and decoding them as JSON. It then installs the referenced backend
 * plugins through the service. It also registers a dispose hook on the plugin scope that later
 * uninstalls those references and reports the outcome. Plugins found in the shared skip set are
 * passed over.
 */
package fleet.plugins.smartMode.workspace

import fleet.bundles.PluginName
import fleet.common.topology.getHostId
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.plugins.smartMode.common.BackendPluginsService
import fleet.plugins.smartMode.protocol.BackendKind
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.rpc.client.durable
import java.util.concurrent.ConcurrentSkipListSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json

internal class BackendPluginInstallerBackendPluginsInstallerClosure1x2x2(
  private val pluginsToSkip: ConcurrentSkipListSet<PluginName>,
  private val backendKind: BackendKind,
  private val pluginsService: BackendPluginsService,
  private val pluginScope: PluginScope,
  private val json: Json,
) : suspend (CoroutineScope, LoadedPluginEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, loadedPluginEntity: LoadedPluginEntity) {
    // Removing the name consumes the skip mark, so only one load is skipped and a later load of
    // the same plugin is processed.
    if (pluginsToSkip.remove(loadedPluginEntity.pluginName)) {
      return
    }
    val pluginName = loadedPluginEntity.pluginName.name
    val meta = loadedPluginEntity.plugin.meta
    // The `!!` throws before parsing if the meta has no entry for this backend kind.
    val pluginsMetaValue = meta[requirementsMetaKey(backendKind)]!!
    val backendRequirements = scope.runCatching {
      json.decodeFromString(BackendRequirements.serializer(), pluginsMetaValue)
    }.onFailure {
      logger.error(it, "Failed to parse backend requirements for plugin $pluginName from meta value: $pluginsMetaValue")
    }.getOrNull()
    // When parsing fails, the error is logged and nothing is installed or registered for disposal.
    if (backendRequirements == null) return
    val pluginsToInstall = backendRequirements.pluginReferences
    withEntities(pluginsService, body = BackendPluginInstallerBackendPluginsInstallerClosure1x2x2x1(pluginsToInstall, backendKind, pluginsService))
    onDispose(loadedPluginEntity, pluginScope) {
      pluginScope.saga(pluginsService) {
        logger.debug("Uninstalling backend plugins for Fleet plugin '$pluginName'")
        // Requirements are gathered again at dispose time, so they reflect the plugins that are
        // still loaded then.
        val (loadedPluginsBackendRequirements, _) = collectBackendRequirements(backendKind)
        // Keep plugins that other loaded plugins still require
        val pluginsToUninstall = pluginsToInstall.filterNotTo(LinkedHashSet()) {
          loadedPluginsBackendRequirements.containsSame(it)
        }
        withEntities(pluginsService) {
          val result = durable {
            pluginsService.uninstall(pluginsToUninstall)
          }
          val hostId = pluginsService.legacyProvider.getHostId()
          // The result is checked against the full list the plugin required, not just the subset
          // sent for uninstallation.
          handleResult(result, pluginsToInstall, backendKind, hostId, "uninstallation")
        }
      }
    }
  }
}
