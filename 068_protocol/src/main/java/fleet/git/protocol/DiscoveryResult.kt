/*
 * Serializable outcome of git repository discovery for a worktree, with each case tagged by its
 * serial name.
 */
package fleet.git.protocol

import fleet.api.ProtocolPath
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class DiscoveryResult {
  @Serializable
  @SerialName("Repository")
  data class Repository(val worktree: ProtocolPath, val gitDirPath: ProtocolPath) : DiscoveryResult()
  /**
   * Error text replaces the git directory.
   */
  @Serializable
  @SerialName("Failure")
  data class Failure(val worktree: ProtocolPath, val error: String) : DiscoveryResult()
}
