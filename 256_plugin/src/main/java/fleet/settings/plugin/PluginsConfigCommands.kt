package fleet.settings.plugin

import fleet.bundles.PluginCommand

/** The commands of a plugins configuration, in the order they apply. */
typealias PluginsConfigCommands = List<PluginCommand>
