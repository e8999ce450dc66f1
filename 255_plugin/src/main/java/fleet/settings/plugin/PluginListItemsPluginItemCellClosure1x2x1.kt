/*
 * Click handler for a small button that adds the captured plugin to the global configuration,
 * passing its install state, trusted plugins and frontend-only flag.
 */
package fleet.settings.plugin

import fleet.api.FileAddress
import fleet.frontend.layout.lastFocusedWindow
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ui.events.HandlerScope

// Button handler: adds the plugin to the global configuration in a saga.
internal class PluginListItemsPluginItemCellClosure1x2x1(
  val pluginScope: PluginScope,
  val fileAddress: FileAddress,
  val pluginInfo: BasicPluginInfo,
  val installed: PluginInstalledState,
  val managementContext: PluginManagementContext,
  val frontendOnly: Boolean,
) : (HandlerScope) -> Unit {
  override fun invoke(smallButton: HandlerScope) {
    // The window is read when the click happens, before the saga body runs, so the saga uses the
    // window that was focused at click time.
    val window = lastFocusedWindow()
    pluginScope.saga {
      addPluginGlobally(
        fileAddress,
        pluginInfo.pluginName,
        installed,
        managementContext.trustedPlugins,
        frontendOnly,
        window
      )
    }
  }
}
