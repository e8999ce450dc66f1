/*
 * Serves as a suspend callback for each loaded plugin entity. Unless the plugin's name is waiting
 * in pluginsToSkip, it decodes the plugin's meta entry for this backend kind as
 * BackendRequirements and runs the install closure on those references. It then registers a
 * dispose hook. That hook starts a saga that uninstalls only the references no remaining loaded
 * plugin still requires and reports the outcome through handleResult. pluginsToSkip is shared and
 * consumed by this callback.
 */
package fleet.plugins.smartMode.workspace

import fleet.bundles.PluginName
import fleet.common.topology.Service
import fleet.kernel.withEntities
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.saga
import fleet.plugins.smartMode.protocol.BackendKind
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.rpc.client.durable
import java.util.concurrent.ConcurrentSkipListSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json

// Installs the backend plugins required by a loaded Fleet plugin and uninstalls them again once the plugin is disposed.
internal class BackendPluginInstallerBackendPluginsInstallerClosure1x2x2(
  private val pluginsToSkip: ConcurrentSkipListSet<PluginName>,
  private val backendKind: BackendKind,
  private val pluginsService: Service<BackendPluginsApi>,
  private val pluginScope: PluginScope,
  private val json: Json,
) : suspend (CoroutineScope, LoadedPluginEntity) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, loadedPluginEntity: LoadedPluginEntity) {
    // remove both tests and consumes the entry, so a name that was added once suppresses only the
    // next call for that plugin.
    if (pluginsToSkip.remove(loadedPluginEntity.pluginName)) {
      return
    }
    val pluginName = loadedPluginEntity.pluginName.name

    // The !! throws if the plugin has no meta entry for this backend kind, and that throw happens
    // outside the runCatching below.
    val pluginsMetaValue = loadedPluginEntity.plugin.meta[requirementsMetaKey(backendKind)]!!
    // A decoding failure is logged with the raw value and yields null, so nothing is installed and
    // no dispose hook is registered.
    scope.runCatching {
        json.decodeFromString(BackendRequirements.serializer(), pluginsMetaValue)
      }
      .onFailure { exception ->
        installerLogger.error(exception) {
          "Failed to parse backend requirements for plugin $pluginName from meta value: ${pluginsMetaValue}"
        }
      }
      .getOrNull()
      ?.let { parsedRequirements ->
        val backendRequirements = parsedRequirements.pluginReferences

        withEntities(
          pluginsService.provider,
          BackendPluginInstallerBackendPluginsInstallerClosure1x2x2x1(backendRequirements, backendKind, pluginsService),
        ).also {
          loadedPluginEntity.onDispose(pluginScope) {
            pluginScope.saga(pluginsService.provider) {
              installerLogger.debug("Uninstalling backend plugins for Fleet plugin '$pluginName'")
              // These are the requirements still declared by loaded plugins, taken from the first
              // component of the collected result.
              val (loadedPluginsBackendRequirements) = collectBackendRequirements(backendKind)

              // Order is kept and duplicates are dropped: with requirements [a, b] and a still
              // needed elsewhere, only {b} is uninstalled.
              backendRequirements
                .filterNotTo(LinkedHashSet()) { loadedPluginsBackendRequirements.containsSame(it) }
                .let { pluginsToUninstall ->
                  withEntities(pluginsService.provider) {
                    durable { pluginsService.api.uninstall(pluginsToUninstall) }.also {
                      // The outcome is reported against the full requirement list, not just
                      // pluginsToUninstall.
                      handleResult(
                        result = it,
                        pluginReferences = backendRequirements,
                        backendKind = backendKind,
                        hostId = pluginsService.provider.endpoint.runningOnHostId,
                        operation = "uninstallation",
                      )
                    }
                  }
                }
            }
          }
        }
      }
  }
}
