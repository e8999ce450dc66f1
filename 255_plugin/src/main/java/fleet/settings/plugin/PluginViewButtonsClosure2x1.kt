/*
 * Click handler that holds all the values one plugin button needs. On each call it starts a saga
 * in the plugin scope that calls addPluginGlobally with them.
 */
package fleet.settings.plugin

import fleet.api.FileAddress
import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class PluginViewButtonsClosure2x1(
  val pluginScope: PluginScope,
  val fileAddress: FileAddress?,
  val pluginName: PluginName,
  val installed: PluginInstalledState,
  val trustedPlugins: PluginSet,
  val frontendOnly: Boolean,
  val window: WindowEntity?
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga {
      // The window is force-unwrapped, so it must be non-null when the click fires or a
      // NullPointerException is thrown.
      addPluginGlobally(fileAddress, pluginName, installed, trustedPlugins, frontendOnly, window!!)
    }
  }
}
