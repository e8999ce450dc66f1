/*
 * Flow collector that, for each emitted plugin update, loads its update info from the marketplace
 * and records the readable name and description as a new update-info entity.
 */
package fleet.settings.plugin

import fleet.kernel.change
import fleet.settings.plugin.loading.loadPluginUpdateInfo
import fleet.settings.plugin.marketplace.MarketplaceClient
import kotlinx.coroutines.flow.FlowCollector

internal class PluginsTabCollectUpdateInfoRequestsClosure2(private val marketplaceClient: MarketplaceClient) : FlowCollector<PluginUpdate> {
  override suspend fun emit(pluginUpdate: PluginUpdate) {
    val meta = marketplaceClient.loadPluginUpdateInfo(pluginUpdate.plugin, pluginUpdate.version)?.meta ?: return
    // A null info, name or description drops this update without writing anything.
    val presentableName = meta["readableName"] as String? ?: return
    val description = meta["description"] as String? ?: return
    change(UpdateInfoChange(pluginUpdate, presentableName, description))
  }
}
