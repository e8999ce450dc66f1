/*
 * Click handler that starts a saga in the plugin scope that calls
 * removePluginRequirementFromWorkspace. Unlike the global handlers, it carries no frontendOnly
 * flag.
 */
package fleet.settings.plugin

import fleet.api.FileAddress
import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class PluginViewButtonsClosure2x3(
  val pluginScope: PluginScope,
  val fileAddress: FileAddress?,
  val pluginName: PluginName,
  val presentableName: String,
  val installed: PluginInstalledState,
  val trustedPlugins: PluginSet,
  val window: WindowEntity?
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga {
      // The file address and the window are both force-unwrapped, so each must be non-null when
      // this runs.
      removePluginRequirementFromWorkspace(fileAddress!!, pluginName, presentableName, installed, trustedPlugins, window!!)
    }
  }
}
