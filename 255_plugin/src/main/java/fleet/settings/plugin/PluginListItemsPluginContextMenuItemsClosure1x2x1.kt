/*
 * Packages six values captured at construction into a suspending function object that takes a
 * CoroutineScope. Invoking it forwards every captured value, unchanged and by name, to
 * addPluginGlobally. fileAddress may be null because it is passed straight through without a
 * check.
 */
package fleet.settings.plugin

import fleet.api.FileAddress
import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.frontend.layout.WindowEntity
import kotlinx.coroutines.CoroutineScope

internal class PluginListItemsPluginContextMenuItemsClosure1x2x1(private val fileAddress: FileAddress?,
                                                                 private val pluginName: PluginName,
                                                                 private val installed: PluginInstalledState,
                                                                 private val trustedPlugins: PluginSet,
                                                                 private val frontendOnly: Boolean,
                                                                 private val window: WindowEntity) : suspend (CoroutineScope) -> Unit {
  /**
   * The call runs in the invoking coroutine, so that caller suspends until addPluginGlobally
   * returns, and any exception it throws reaches the caller.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    addPluginGlobally(fileAddress = fileAddress,
                      pluginName = pluginName,
                      installed = installed,
                      trustedPlugins = trustedPlugins,
                      frontendOnly = frontendOnly,
                      window = window)
  }
}
