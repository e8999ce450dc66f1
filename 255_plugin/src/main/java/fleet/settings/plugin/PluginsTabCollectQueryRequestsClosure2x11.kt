/*
 * Runs one pass of the Plugins tab list-building step for each incoming PluginManagementState and
 * logs any failure instead of letting it escape. The class keeps the flows, state cell, tab,
 * scope, marketplace client and hidden bundled set it was built with. Each invoke hands the
 * incoming state and all of these to a new PluginsTabCollectQueryRequestsClosure2x11x1, which is
 * run through catching.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.bundles.PluginVersion
import fleet.kernel.plugins.PluginScope
import fleet.settings.plugin.marketplace.MarketplaceClient
import fleet.util.async.catching
import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import elnovia.StateCell

internal class PluginsTabCollectQueryRequestsClosure2x11(
  private val trustedRepo: StateFlow<PluginSet>,
  private val installedVersionsState: StateCell<PersistentMap<PluginName, PluginVersion>>,
  private val pluginsTab: PluginsTab,
  private val pluginScope: PluginScope,
  private val reviewsRequestMutableFlow: MutableSharedFlow<PluginName>,
  private val iconRequestMutableStateFlow: MutableStateFlow<Set<PluginName>>,
  private val marketplaceClient: MarketplaceClient,
  private val hiddenBundledPlugins: Set<PluginName>,
  private val lastUpdateRequestMutableFlow: MutableSharedFlow<PluginName>
) : suspend (PluginManagementState) -> Unit {
  override suspend fun invoke(state: PluginManagementState) {
    // catching returns a result whose failure is only passed to Logger.logger.error together with
    // the throwable, so invoke returns normally and its caller sees no exception from that
    // failure.
    catching(
      PluginsTabCollectQueryRequestsClosure2x11x1(
        state,
        trustedRepo,
        installedVersionsState,
        pluginsTab,
        pluginScope,
        reviewsRequestMutableFlow,
        iconRequestMutableStateFlow,
        marketplaceClient,
        hiddenBundledPlugins,
        lastUpdateRequestMutableFlow
      )
    ).onFailure { throwable -> Logger.logger.error(throwable) { "An exception was thrown during the building of the plugins list for Plugins tab" } }
  }
}
