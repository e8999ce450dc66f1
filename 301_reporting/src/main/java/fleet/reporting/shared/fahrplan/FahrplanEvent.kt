package fleet.reporting.shared.fahrplan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An event of a recorded trace; [ts] is in nanoseconds since the epoch. */
@Serializable
sealed class FahrplanEvent {
  abstract val ts: Long

  @Serializable
  @SerialName("recordingStart")
  data class RecordingStart(val recordingId: String, override val ts: Long) : FahrplanEvent()

  @Serializable
  @SerialName("recordingEnd")
  data class RecordingEnd(val recordingId: String, override val ts: Long) : FahrplanEvent()

  @Serializable
  @SerialName("start")
  data class StartSpan(
    val spanId: String,
    override val ts: Long,
    val name: String,
    val threadId: Int,
    val parentId: String?,
    val meta: Map<String, String> = emptyMap(),
    val causeId: String? = null,
    val isScope: Boolean = false,
  ) : FahrplanEvent()

  @Serializable
  @SerialName("end")
  data class EndSpan(val spanId: String, override val ts: Long, val status: Status) : FahrplanEvent() {
    @Serializable
    sealed class Status {
      @Serializable @SerialName("success") data object Success : Status()
      @Serializable @SerialName("cancelled") data object Cancelled : Status()
      @Serializable @SerialName("failed") data class Failed(val reason: String) : Status()
    }
  }
}
