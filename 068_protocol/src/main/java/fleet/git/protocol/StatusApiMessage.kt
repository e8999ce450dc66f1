/*
 * Models the serializable messages of a status stream: full reports, diffs of removed paths and
 * updated entries, and start and end markers with millisecond timestamps.
 */
package fleet.git.protocol

import fleet.api.ProtocolPath
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName values become the polymorphic type tags on the wire, so renaming one breaks
 * decoding by peers.
 */
@Serializable
sealed class StatusApiMessage {
  @Serializable
  @SerialName("StatusReport")
  data class StatusReport(
    val files: List<ProtocolStatusEntry>,
    val stats: Stats?,
    val indexMtime: Long,
  ) : StatusApiMessage()

  @Serializable
  @SerialName("StatusReportDiff")
  data class StatusReportDiff(
    val removed: List<ProtocolPath>,
    val updated: List<ProtocolStatusEntry>,
    val stats: Stats?,
    val indexMtime: Long,
  ) : StatusApiMessage()

  @Serializable
  @SerialName("StatusUpdateStart")
  data class StatusUpdateStart(
    val tsMs: Long,
  ) : StatusApiMessage()

  @Serializable
  @SerialName("StatusUpdateEnd")
  data class StatusUpdateEnd(
    val tsMs: Long,
  ) : StatusApiMessage()
}
