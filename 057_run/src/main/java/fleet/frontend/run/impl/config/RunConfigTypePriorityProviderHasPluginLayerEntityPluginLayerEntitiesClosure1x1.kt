/*
 * Property reference that maps a loaded plugin entity to its plugin name.
 */
package fleet.frontend.run.impl.config

import fleet.kernel.plugins.LoadedPluginEntity

internal val RunConfigTypePriorityProviderHasPluginLayerEntityPluginLayerEntitiesClosure1x1 = LoadedPluginEntity::pluginName
