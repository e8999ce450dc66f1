/*
 * Captures plugin identity, install state, trusted plugins, the frontend flag and a window as a
 * suspending function object. When invoked, it calls removePluginGlobally with these values and
 * with no file address at all. The CoroutineScope argument plays no part in the call.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.frontend.layout.WindowEntity
import kotlinx.coroutines.CoroutineScope

internal class PluginListItemsPluginContextMenuItemsClosure1x4x1(private val pluginName: PluginName,
                                                                 private val presentableName: String,
                                                                 private val installed: PluginInstalledState,
                                                                 private val trustedPlugins: PluginSet,
                                                                 private val frontendOnly: Boolean,
                                                                 private val window: WindowEntity) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // The address is the literal null rather than a captured value, so every call from this object
    // reaches removePluginGlobally without a file address, whatever the list item was showing.
    removePluginGlobally(fileAddress = null,
                         pluginName = pluginName,
                         presentableName = presentableName,
                         installed = installed,
                         trustedPlugins = trustedPlugins,
                         frontendOnly = frontendOnly,
                         window = window)
  }
}
