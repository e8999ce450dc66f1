/*
 * Collects plugin names and, for each one, asks the marketplace for updates compatible with the
 * running ship version. It stores the first update as a PluginUpdate entity linked to this tab and
 * emits that entity into the shared flow. Any failure is caught and logged, so one failing name
 * does not stop collection of later ones.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.bundles.PluginVersion
import fleet.common.plugins.currentShipVersion
import fleet.kernel.change
import fleet.settings.plugin.loading.loadPluginUpdates
import fleet.settings.plugin.marketplace.MarketplaceClient
import fleet.util.async.catching
import io.ktor.client.plugins.ResponseException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

internal class PluginsTabCollectLastUpdateRequestsClosure2(private val marketplaceClient: MarketplaceClient,
                                                           private val updateInfoRequestMutableFlow: MutableSharedFlow<PluginUpdate>,
                                                           private val pluginsTab: PluginsTab) : FlowCollector<PluginName> {
  override suspend fun emit(bundleName: PluginName) {
    // The ship version is read again for every emitted name.
    val shipVersion = PluginVersion.fromString(currentShipVersion().version)
    // Fetches updates info and emits the first update for the plugin.
    // If there is no update, only fetching is happening, so no flow emitting
    val exception = catching {
      // A null response, null updates or an empty list all leave the block early, so no entity is
      // created and nothing is emitted.
      val update = marketplaceClient.loadPluginUpdates(bundleName, shipVersion)?.updates?.firstOrNull()
                   ?: return@catching null

      // The entity is created in a change transaction before it is emitted, so listeners receive
      // an entity that already exists.
      val pluginUpdate = change {
        new(PluginUpdate) {
          it[PluginUpdate.pluginsTabAttr] = pluginsTab
          it[PluginUpdate.pluginAttr] = bundleName
          it[PluginUpdate.mpUpdateIdAttr] = update.mpUpdateId
          it[PluginUpdate.versionAttr] = update.version
          it[PluginUpdate.sizeAttr] = update.size
        }
      }
      updateInfoRequestMutableFlow.emit(pluginUpdate)
    }.exceptionOrNull()
    // HTTP error responses from Ktor are logged at info level, and every other exception at error
    // level.
    when (exception) {
      null -> Unit
      is ResponseException -> Logger.logger.info(exception) {
        "Failed to fetch plugin latest update from marketplace for plugin: `${bundleName}`"
      }
      else -> Logger.logger.error(exception) { "Exception was thrown during plugin latest update fetching for plugin: `${bundleName}`" }
    }
  }
}
