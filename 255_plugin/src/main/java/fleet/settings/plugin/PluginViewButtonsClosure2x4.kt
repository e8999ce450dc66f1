/*
 * Click handler that starts a saga in the plugin scope that calls addPluginToWorkspace. It passes
 * the captured name, file address, install state and trusted set, and takes no window.
 */
package fleet.settings.plugin

import fleet.api.FileAddress
import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class PluginViewButtonsClosure2x4(
  val pluginScope: PluginScope,
  val pluginName: PluginName,
  val fileAddress: FileAddress?,
  val installed: PluginInstalledState,
  val trustedPlugins: PluginSet
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga {
      // The file address must be non-null here, because the forced unwrap throws otherwise.
      addPluginToWorkspace(pluginName, fileAddress!!, installed, trustedPlugins)
    }
  }
}
