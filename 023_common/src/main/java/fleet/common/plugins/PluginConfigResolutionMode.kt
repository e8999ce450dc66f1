/*
 * Plugin configuration is given either as an already resolved config or as a flow of unresolved
 * plugin configs.
 */
package fleet.common.plugins

import fleet.bundles.PluginsConfig
import fleet.bundles.ResolvedPluginsConfig
import kotlinx.coroutines.flow.Flow

sealed interface PluginConfigResolutionMode {
  data class Resolved(val config: ResolvedPluginsConfig) : PluginConfigResolutionMode

  data class ConfigsFlow(val configs: Flow<PluginsConfig>) : PluginConfigResolutionMode
}
