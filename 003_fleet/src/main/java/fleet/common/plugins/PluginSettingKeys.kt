@file:JvmName("PluginSettingKeys")

package fleet.common.plugins

import fleet.bundles.PluginCommand
import fleet.common.settings.SettingsKey

/**
 * The plugin settings keys of PluginSettingsKt under the names their callers use.
 */
val pluginsToInstallKey: SettingsKey<List<PluginCommand>> get() = PluginsToInstallKey
val pluginsRepositoriesKey: SettingsKey<List<PluginRepositoryDescriptor>> get() = PluginsRepositoriesKey
val codeCanvasEnabledKey: SettingsKey<Boolean> get() = CodeCanvasEnabledKey
val codeCanvasUrlKey: SettingsKey<String> get() = CodeCanvasUrlKey
