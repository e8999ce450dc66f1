/*
 * Builds a PluginsConfig from the static command list followed by every list stored under
 * pluginsToInstallKey, flattened into one list.
 */
package fleet.common.plugins

import fleet.bundles.PluginCommand
import fleet.bundles.PluginsConfig
import fleet.common.settings.queryAllSettingsKey

internal class PluginSettingsPluginsConfigsFlowFromSettingsClosure1x1(private val staticConfig: List<PluginCommand>) : () -> PluginsConfig {
  override fun invoke(): PluginsConfig = PluginsConfig(staticConfig + queryAllSettingsKey(pluginsToInstallKey).flatten())
}
