package fleet.reporting.fus.api

import kotlinx.serialization.Serializable

/** The group of a usage event: its id, schema version and whether it reports a state. */
@Serializable
data class LogGroupId(val id: String, val version: Int, val isState: Boolean = false)

/** A usage event of a group. */
@Serializable
data class LogEventId(val groupId: LogGroupId, val eventId: String)

/** Takes usage events with their data, each value already JSON text. */
interface FusEventLogger {
  fun logEvent(event: LogEventId, eventData: Map<String, String>)

  /** Turns the sending of usage events on or off. */
  fun setAllowed(allowed: Boolean)
}

/** The usage statistics service of the program. */
interface FusApi {
  val eventLogger: FusEventLogger
}

/** A logger that drops every event (used when reporting is off). */
object NoopFusEventLogger : FusEventLogger {
  override fun logEvent(event: LogEventId, eventData: Map<String, String>) {}
  override fun setAllowed(allowed: Boolean) {}
}

/** [FusEventLogger.setAllowed] for a setting that may be unset: null leaves the logger as it is. */
fun FusEventLogger.setAllowed(allowed: Boolean?) {
  if (allowed != null) setAllowed(allowed)
}
