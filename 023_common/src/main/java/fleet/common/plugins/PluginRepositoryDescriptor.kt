/*
 * Serializable sealed descriptors for a plugin source: either a local path or a marketplace host.
 */
package fleet.common.plugins

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class PluginRepositoryDescriptor {
  /**
   * Each subclass's SerialName tags its encoded form, so renaming it stops data written with the
   * old tag from decoding.
   */
  @Serializable
  @SerialName("local")
  data class LocalRepository(val path: String) : PluginRepositoryDescriptor()

  @Serializable
  @SerialName("marketplace")
  data class Marketplace(val host: String) : PluginRepositoryDescriptor()
}
