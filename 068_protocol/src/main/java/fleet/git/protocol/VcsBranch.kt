/*
 * Serializable branch record holding ids, type, optional remote branch, update time and
 * ahead/behind counts.
 */
package fleet.git.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName gives three fields snake_case wire keys; type is sent as branch_type.
 */
@Serializable
data class VcsBranch(
  val refname: String,
  val oid: Oid,
  @SerialName("short_oid")
  val shortOid: String,
  @SerialName("branch_type")
  val type: VcsBranchType,
  val remote: VcsRemoteBranch?,
  @SerialName("update_ts_sec")
  val updateSec: Long,
  val ahead: Long,
  val behind: Long,
)
