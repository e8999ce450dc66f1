/*
 * Registers the plugins view and the background jobs that feed it. The view type opens in the main
 * panel and has a jump action; each open renders a fresh PluginsTab entity with pluginsTabView.
 * One worker fetches featured marketplace plugins using the context's HTTP client, and the other
 * runs an object built from this plugin; resolveIcon stores resolved icon paths by plugin name and
 * theme.
 */
package fleet.settings.plugin

import fleet.bundles.Coordinates
import fleet.bundles.PluginDescriptor
import fleet.codecache.CodeCache
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.PluginsViewLocation
import fleet.frontend.navigation.pluginsViewType
import fleet.frontend.navigation.viewType
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.net.HttpClientApi
import fleet.settings.plugin.marketplace.MarketplaceClient
import fleet.settings.plugin.marketplace.PluginIconTheme
import elnovia.model.FleetActionIds

class PluginsManagementPlugin : Plugin<Unit> {
  /**
   * The companion object doubles as the key, so every instance reports the same key.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = PluginsManagementPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {

    viewType(pluginsViewType, PluginsViewLocation.serializer()) {
      displayName = "Plugins"

      icon = IconKeys.plugin
      defaultPosition = ToolPosition.MainPanel
      defaultLocation {
        defineJumpAction {
          name = "Plugins…"
          trigger(FleetActionIds.Plugins.id)
        }
        DefaultLocation { PluginsViewLocation.JustOpen }
      }

      Open {
        // Each open makes a new tab entity inside a change, starting with no list items and an
        // empty query.
        val tabEntity = change {
          new(PluginsTab) {
            it[PluginsTab.listItemsAttr] = emptyList()
            it[PluginsTab.lastQueryAttr] = ""
          }
        }
        View(tabEntity) {
          // Nothing to navigate to inside the plugins tab
          navigationSupport {
            Navigation {}
          }

          Renderer {
            pluginsTabView(tabEntity)
          }
        }
      }
    }

    worker {
      // Fails with IllegalStateException if the context has no HttpClientApi or it yields no
      // client.
      val httpClient = checkNotNull(coroutineContext[HttpClientApi]?.httpClient()) {
        "must have an HttpClientApi in coroutine context"
      }
      populateFeaturedMarketplacePlugins(MarketplaceClient(httpClient))
    }

    worker("resolve icons for loaded and bundled plugins", PluginsManagementPluginLoadClosure3(this@PluginsManagementPlugin))
  }

  suspend fun resolveIcon(
    codeCache: CodeCache,
    plugin: PluginDescriptor,
    iconCoordinates: Coordinates?,
    iconTheme: PluginIconTheme,
  ) {
    if (iconCoordinates == null) return
    // Null coordinates and an unresolved path both return without a change, so a plugin without an
    // icon keeps its current state.
    val iconPath = codeCache.resolve(iconCoordinates)
    if (iconPath != null) {
      change(PluginsManagementPluginResolveIconClosure3x1(plugin.name, iconTheme, iconPath))
    }
  }
}
