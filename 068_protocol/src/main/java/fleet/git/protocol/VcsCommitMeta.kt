/*
 * Serializable commit metadata; the seconds timestamp is written under the key timestamp_sec.
 */
package fleet.git.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VcsCommitMeta(
  val subject: String,
  val body: String,
  val author: VcsAuthor,
  @SerialName("timestamp_sec") val timestampSec: Long,
)
