package fleet.settings.plugin

import fleet.bundles.PluginName

/**
 * The commands of [commands] without any command for one of [pluginNames].
 */
internal fun clearForPlugins(commands: PluginsConfigCommands, pluginNames: List<PluginName>): PluginsConfigCommands =
  commands.clearForPlugins(pluginNames)
