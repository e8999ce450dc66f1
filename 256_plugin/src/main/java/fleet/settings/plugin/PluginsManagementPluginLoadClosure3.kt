/*
 * Resolves plugin icons when the plugin loads, using a code cache built from the dock paths and an
 * HTTP client taken from the coroutine context. Both context elements must be present, or the call
 * throws before any work starts. Each bundled plugin first gets its default and dark icons
 * resolved. Outside test mode, loaded plugin entities are then mapped to their plugins and
 * filtered by a closure given the bundled set. A per-plugin closure is launched for each one that
 * passes, sharing the same cache.
 */
package fleet.settings.plugin

import fleet.bundles.darkIcon
import fleet.bundles.defaultIcon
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
        // A missing DockPaths element makes this throw NullPointerException.
        val dockPaths = scope.coroutineContext[DockPaths]!!

        // listOfNotNull drops unset paths, so the list holds zero to two entries, with the bundled
        // path first and flagged false.
        val codeCachePaths = listOfNotNull(
            dockPaths.getPath(DockPathKeys.bundledCodeCachePath)?.let { path ->
                CodeCachePath(path, false)
            },
            dockPaths.getPath(DockPathKeys.codeCachePath)?.let { path ->
                CodeCachePath(path, true)
            }
        )

        // If HttpClientApi is absent, this throws IllegalStateException with the message below.
        val httpClient = checkNotNull(scope.coroutineContext[HttpClientApi]) {
            "must have an HttpClientApi in coroutine context"
        }.httpClient()

        val codeCache = CodeCache(PluginsManagementPluginLoadCodeCacheClosure3x1(httpClient), codeCachePaths)

        val bundledPlugins = bundledPluginSet().plugins

        // Two lookups per bundled plugin: the default theme first, then Darcula.
        bundledPlugins.forEach { bundledPlugin ->
            plugin.resolveIcon(codeCache, bundledPlugin, bundledPlugin.defaultIcon, PluginIconTheme.DEFAULT)
            plugin.resolveIcon(codeCache, bundledPlugin, bundledPlugin.darkIcon, PluginIconTheme.DARCULA)
        }

        // loaded plugins are not watched in test mode
        if (!isFleetTestMode()) {
            each(LoadedPluginEntity::class)
                .map(LoadedPluginEntity::plugin)
                .filter(PluginsManagementPluginLoadClosure3x3(bundledPlugins))
                .launchOnEach(PluginsManagementPluginLoadClosure3x4(plugin, codeCache))
        }
    }
}
