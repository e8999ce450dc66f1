/*
 * Click handler that holds a plugin's name, presentable name, install state, trusted set and
 * window. When invoked, it starts a saga in the plugin scope that passes these to
 * removePluginGlobally.
 */
package fleet.settings.plugin

import fleet.api.FileAddress
import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class PluginViewButtonsClosure2x2(
  val pluginScope: PluginScope,
  val fileAddress: FileAddress?,
  val pluginName: PluginName,
  val presentableName: String,
  val installed: PluginInstalledState,
  val trustedPlugins: PluginSet,
  val frontendOnly: Boolean,
  val window: WindowEntity?
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga {
      // Only the window is forced non-null here. The file address goes through as it is and may be
      // null.
      removePluginGlobally(fileAddress, pluginName, presentableName, installed, trustedPlugins, frontendOnly, window!!)
    }
  }
}
