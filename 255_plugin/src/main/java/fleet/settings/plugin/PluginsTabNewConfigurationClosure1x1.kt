/*
 * Button handler for the New Configuration approve-all action: it logs, then hands the plugin
 * scope's changeAsync a change that signs a frontend-only approval for the new configuration.
 */
package fleet.settings.plugin

import fleet.bundles.ResolvedPluginsConfig
import fleet.frontend.FrontendPlugins
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

internal class PluginsTabNewConfigurationClosure1x1(
  private val pluginScope: PluginScope,
  private val newConfigurationConfig: ResolvedPluginsConfig,
) : (HandlerScope) -> Unit {
  override fun invoke(buttonScope: HandlerScope) {
    FrontendPlugins.log.info("Singing frontend-only approval due to Approve All was pressed for New Configuration")
    pluginScope.changeAsync(FrontendApprovalChange(newConfigurationConfig))
  }
}
