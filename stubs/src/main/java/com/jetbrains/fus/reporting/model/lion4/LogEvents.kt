// Stand-in for the usage statistics library's logged events and reports.
package com.jetbrains.fus.reporting.model.lion4

data class FusRecorder(val id: String, val version: Int)

data class LogEventGroup(val id: String, val version: Int, val state: Boolean)

/** What happened, with its data; [count] is how many equal events were merged into it. */
data class LogEventAction(val id: String, val data: MutableMap<String, Any> = HashMap(), var count: Int = 1)

data class LogEventSystemData(
  val system_event_id: String? = null,
  val created: Long? = null,
  val last: Long? = null,
  val unix_update_id: String? = null,
)

class LogEvent(
  val recorder: FusRecorder,
  val product: String,
  val ids: Map<String, String>,
  isCompressed: Boolean,
  val time: Long,
  val build: String,
  sessions: String,
  val group: LogEventGroup,
  val bucket: Int,
  val event: LogEventAction,
  ext: LogEventSystemData? = null,
  rest: Map<String, Any>? = null,
) {
  val internal: Boolean = isCompressed
  val session: String = sessions
  val system_data: LogEventSystemData? = ext
  val client_data: Map<String, Any>? = rest

  fun copy(event: LogEventAction = this.event, ids: Map<String, String> = this.ids): LogEvent =
    LogEvent(recorder, product, ids, internal, time, build, session, group, bucket, event, system_data, client_data)

  override fun equals(other: Any?): Boolean = other is LogEvent && other.recorder == recorder && other.product == product &&
    other.ids == ids && other.internal == internal && other.time == time && other.build == build && other.session == session &&
    other.group == group && other.bucket == bucket && other.event == event && other.system_data == system_data && other.client_data == client_data

  override fun hashCode(): Int = listOf(recorder, product, ids, time, group, event).hashCode()
  override fun toString(): String = "LogEvent(${group.id}/${event.id}, ${event.data})"
}

/** Events sent together. */
data class FusReport(val events: List<LogEvent>)
