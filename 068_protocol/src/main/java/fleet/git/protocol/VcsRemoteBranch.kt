package fleet.git.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The remote branch that a local branch tracks: its ref and the name of its remote. */
@Serializable
data class VcsRemoteBranch(
  val ref: String,
  @SerialName("remote_name")
  val remoteName: String,
)
