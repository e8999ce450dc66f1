package fleet.reporting.fus.impl

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** Serializable form of a logged event; one JSON line per event in the send files. */
@Serializable
data class LogEventSurrogate(
  val recorder: FusRecorderSurrogate,
  val product: String,
  val ids: Map<String, String>,
  val internal: Boolean,
  val time: Long,
  val build: String,
  val session: String,
  val group: LogEventGroupSurrogate,
  val bucket: Int,
  val event: LogEventActionSurrogate,
  val system_data: LogEventSystemDataSurrogate? = null,
  val client_data: Map<String, JsonElement>? = null,
)

@Serializable
data class LogEventGroupSurrogate(val id: String, val version: Int, val state: Boolean)

@Serializable
data class LogEventSystemDataSurrogate(
  val system_event_id: String? = null,
  val created: Long? = null,
  val last: Long? = null,
)

/** Which consecutive events count as one repeated event. */
internal object LogEventMergeStrategy {
  /** Equal except for time, count and system data. */
  fun shouldMerge(last: LogEventSurrogate, next: LogEventSurrogate): Boolean =
    last.group == next.group && last.event.id == next.event.id && last.event.data == next.event.data &&
    last.recorder == next.recorder && last.product == next.product && last.ids == next.ids &&
    last.session == next.session && last.build == next.build && last.bucket == next.bucket &&
    last.internal == next.internal && last.client_data == next.client_data
}
