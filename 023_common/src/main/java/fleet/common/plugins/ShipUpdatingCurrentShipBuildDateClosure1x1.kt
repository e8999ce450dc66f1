package fleet.common.plugins

import fleet.kernel.plugins.LoadedPluginEntity

/**
 * Property reference to LoadedPluginEntity::pluginSource, by which the loaded ship plugin is looked up.
 */
internal val ShipUpdatingCurrentShipBuildDateClosure1x1 = LoadedPluginEntity::pluginSource
