/*
 * Models what an approval covers: either a list of plugin commands or a whole resolved plugins
 * config.
 */
package fleet.common.plugins

import fleet.bundles.PluginCommand
import fleet.bundles.ResolvedPluginsConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName values act as polymorphic type discriminators.
 */
@Serializable
sealed class ApproveTarget {
  @Serializable
  @SerialName("commands")
  data class Commands(val commands: List<PluginCommand>) : ApproveTarget()

  @Serializable
  @SerialName("config")
  data class Config(val config: ResolvedPluginsConfig) : ApproveTarget()
}
