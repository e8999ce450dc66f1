/*
 * Describes one git status entry as a sealed serializable hierarchy, where each variant carries
 * its path and a SerialName discriminator that decoding uses to choose the variant.
 */
package fleet.git.protocol

import fleet.api.ProtocolPath
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface ProtocolStatusEntry {
  val path: ProtocolPath

  @Serializable
  @SerialName("OrdinaryChange")
  data class OrdinaryChange(
    override val path: ProtocolPath,
    val staged: GitFileStatus,
    val unstaged: GitFileStatus,
    val stagedBlob: String?
  ) : ProtocolStatusEntry

  /**
   * Unlike OrdinaryChange, stagedBlob here cannot be null, and movedFrom holds the earlier path.
   */
  @Serializable
  @SerialName("Move")
  data class Move(
    override val path: ProtocolPath,
    val staged: GitFileStatus,
    val unstaged: GitFileStatus,
    val stagedBlob: String,
    val movedFrom: ProtocolPath
  ) : ProtocolStatusEntry

  /**
   * Holds no staged or unstaged status, only the conflict value.
   */
  @Serializable
  @SerialName("Conflict")
  data class Conflict(
    override val path: ProtocolPath,
    val conflict: fleet.git.protocol.Conflict
  ) : ProtocolStatusEntry


  /**
   * Only the path is recorded.
   */
  @Serializable
  @SerialName("Untracked")
  data class Untracked(
    override val path: ProtocolPath
  ) : ProtocolStatusEntry
}
