/*
 * Property reference that maps a plugin layer entity to its plugin.
 */
package fleet.frontend.run.impl.config

import fleet.kernel.plugins.PluginLayerEntity

internal val RunConfigTypePriorityProviderHasPluginLayerEntityPluginLayerEntitiesClosure1x2 = PluginLayerEntity::plugin
