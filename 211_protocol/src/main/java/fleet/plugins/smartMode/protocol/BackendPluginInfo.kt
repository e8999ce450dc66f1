/*
 * Holds one backend plugin's record for kotlinx.serialization: an id, optional text metadata, and
 * bundled and enabled flags.
 */
package fleet.plugins.smartMode.protocol

import kotlinx.serialization.Serializable

@Serializable
data class BackendPluginInfo(
  val id: BackendPluginId,
  val name: String?,
  val version: String?,
  val vendor: String?,
  val category: String?,
  val url: String?,
  val description: String?,
  val bundled: Boolean,
  val enabled: Boolean,
)
