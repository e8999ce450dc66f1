/*
 * Serializable record of a dependency: plugin id plus optional and enabled flags.
 */
package fleet.plugins.smartMode.protocol

import kotlinx.serialization.Serializable

@Serializable
data class BackendPluginDependency(
  val id: BackendPluginId,
  val optional: Boolean,
  val enabled: Boolean
)
