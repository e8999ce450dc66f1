/*
 * Holds one timing entry of the report, serialized to JSON under single-letter keys n, s, d and t.
 */
package fleet.reporting.opentelemetry.exporters.ijperf

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IJPerfRecord(
  @SerialName("n")
  val name: String,
  @SerialName("s")
  val start: Long,
  @SerialName("d")
  val duration: Long,
  @SerialName("t")
  val threadName: String,
)
