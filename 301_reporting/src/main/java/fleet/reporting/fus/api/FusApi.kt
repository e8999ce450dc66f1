package fleet.reporting.fus.api

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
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

  /**
   * The metadata of the event groups that events are validated and anonymized against, as JSON text: the copy
   * bundled with the program until a newer one is fetched. A service that sends nothing has no groups.
   */
  val fusMetadata: StateFlow<String> get() = NoFusMetadata

  /** Each event as it is sent, one JSON text each, for monitors that show them; a service that sends nothing emits none. */
  val fusEventsSerialized: SharedFlow<String> get() = NoFusEventsSerialized
}

/** The metadata of a service that knows no event groups. */
private val NoFusMetadata: StateFlow<String> = MutableStateFlow("""{"groups":[]}""").asStateFlow()

/** The events of a service that sends none. */
private val NoFusEventsSerialized: SharedFlow<String> = MutableSharedFlow<String>().asSharedFlow()

/** A logger that drops every event (used when reporting is off). */
object NoopFusEventLogger : FusEventLogger {
  override fun logEvent(event: LogEventId, eventData: Map<String, String>) {}
  override fun setAllowed(allowed: Boolean) {}
}

/** [FusEventLogger.setAllowed] for a setting that may be unset: null leaves the logger as it is. */
fun FusEventLogger.setAllowed(allowed: Boolean?) {
  if (allowed != null) setAllowed(allowed)
}
