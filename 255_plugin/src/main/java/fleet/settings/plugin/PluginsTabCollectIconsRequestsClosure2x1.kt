/*
 * For every plugin name and every icon theme, looks for a local icon and, when none exists, starts
 * a coroutine that asks the marketplace for it. When the marketplace returns an icon, a kernel
 * change runs with the tab and that icon.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.kernel.cascadeDelete
import fleet.kernel.change
import fleet.settings.plugin.marketplace.MarketplaceClient
import fleet.settings.plugin.marketplace.PluginIconTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PluginsTabCollectIconsRequestsClosure2x1(
  private val bundleNameSet: Set<PluginName>,
  private val marketplaceClient: MarketplaceClient,
  private val pluginsTab: PluginsTab,
) : suspend (CoroutineScope) -> Unit {
  /**
   * The lookups run one after another, but each marketplace request is launched into the caller's
   * scope, so this returns without waiting for any of them.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    for (bundleName in bundleNameSet) {
      for (theme in PluginIconTheme.entries) {
        val pluginIcon = findPluginIcon(bundleName, theme)
        if (pluginIcon == null) {
          // Each missing icon is resolved in its own coroutine
          scope.launch {
            val icon = resolveIconInMarketplace(marketplaceClient, bundleName, theme)
            // A null result from the marketplace leaves the database untouched.
            if (icon != null) {
              change {
                cascadeDelete(pluginsTab, icon)
              }
            }
          }
        }
      }
    }
  }
}
