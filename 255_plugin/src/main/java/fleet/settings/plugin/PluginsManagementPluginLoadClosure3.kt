/*
 * Resolves default and dark icons for plugins, given a coroutine scope. It reads dock paths and an
 * HTTP client from the scope's context and builds one CodeCache over whichever cache paths exist.
 * It passes that cache to PluginsManagementPlugin.resolveIcon for every bundled plugin first.
 * Outside test mode it then follows loaded plugin entities, turns each into a descriptor, and
 * resolves icons for those that are neither bundled nor named SHIP.
 */
package fleet.settings.plugin

import fleet.bundles.PluginDescriptor
import fleet.bundles.getDarkIcon
import fleet.bundles.getDefaultIcon
import fleet.codecache.CodeCache
import fleet.codecache.CodeCachePath
import fleet.common.plugins.bundledPluginSet
import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.net.HttpClientApi
import fleet.preferences.isFleetTestMode
import fleet.settings.plugin.marketplace.PluginIconTheme
import kotlinx.coroutines.CoroutineScope

internal class PluginsManagementPluginLoadClosure3(private val plugin: PluginsManagementPlugin) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // Throws NullPointerException when the context carries no DockPaths.
    val dockPaths = scope.coroutineContext[DockPaths]!!
    // listOfNotNull drops any key with no path, so the list holds zero, one or two entries, with
    // the non-temporary bundled cache ahead of the temporary one.
    val codeCachePaths = listOfNotNull(
      dockPaths.getPath(DockPathKeys.bundledCodeCachePath)?.let { CodeCachePath(it, temporary = false) },
      dockPaths.getPath(DockPathKeys.codeCachePath)?.let { CodeCachePath(path = it, temporary = true) }
    )
    // Throws IllegalStateException when no HttpClientApi is in the context.
    val client = scope.coroutineContext[HttpClientApi]?.httpClient() ?: error("must have an HttpClientApi in coroutine context")
    val codeCache = CodeCache({ client }, codeCachePaths)

    // Read once and reused by the filter below, so loaded plugins already covered by the bundled
    // pass are skipped there.
    val allBundledPlugins = bundledPluginSet().plugins
    // first, load bundled plugin icons
    allBundledPlugins.forEach { p ->
          plugin.resolveIcon(codeCache, p, p.getDefaultIcon(), PluginIconTheme.DEFAULT)
          plugin.resolveIcon(codeCache, p, p.getDarkIcon(), PluginIconTheme.DARCULA)
      }

    // In test mode only bundled plugin icons are resolved.
    if (!isFleetTestMode()) {
      // then, non-bundled plugin icons
      // don't load the SHIP icon
      each(LoadedPluginEntity)
        .map(PluginsManagementPluginLoadClosure3x2 as (LoadedPluginEntity) -> PluginDescriptor)
        .filter { p ->
          !allBundledPlugins.contains(p) && p.name.name != "SHIP"
        }
        .launchOnEach {
          plugin.resolveIcon(codeCache, it, it.getDefaultIcon(), PluginIconTheme.DEFAULT)
          plugin.resolveIcon(codeCache, it, it.getDarkIcon(), PluginIconTheme.DARCULA)
        }
    }
  }

}
