/*
 * Serializable result of following a symlink: either a resolved path with its file attributes, or
 * a marker that the link is broken.
 */
package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class SymlinkTarget {
  @Serializable
  @SerialName("Target")
  data class Target(
    val path: ProtocolPath,
    val attributes: FileAttributes,
  ) : SymlinkTarget()

  @Serializable
  @SerialName("Broken")
  data object Broken : SymlinkTarget()
}
