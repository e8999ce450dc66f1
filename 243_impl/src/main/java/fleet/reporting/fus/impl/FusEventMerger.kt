/*
 * Collapses runs of mergeable log events into single events that carry a count. Each incoming
 * event is held as the pending event, merged into it, or causes the pending one to be sent as one
 * JSON line before taking its place. The only state is the pending event and the time of the
 * latest event merged into it. The last pending event is sent only when writeLastEvent is called.
 */
package fleet.reporting.fus.impl

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.json.Json

internal class FusEventMerger(private val send: suspend (String) -> Unit) {
  private var lastEvent: LogEventSurrogate? = null
  private var lastEventTime: Long = 0L

  private fun setLastEvent(value: LogEventSurrogate?) {
    lastEvent = value
    lastEventTime = value?.time ?: 0L
  }

  suspend fun issueEvent(events: List<LogEventSurrogate>) {
    for (it in events) {
      val lastEvent = lastEvent
      if (lastEvent == null) {
        setLastEvent(it)
      }
      else if (it.time - lastEventTime <= eventMergeTimeoutMs && LogEventMergeStrategy.shouldMerge(lastEvent, it)) {
        lastEvent.event.increment()
        lastEventTime = it.time
      }
      else {
        writeLastEvent()
        setLastEvent(it)
      }
    }
  }

  suspend fun writeLastEvent() {
    val e = lastEvent
    // The pending state is cleared before sending, so a send that throws does not leave the event
    // to be sent again.
    setLastEvent(null)
    if (e == null) return
    val eventString = Json.encodeToString(LogEventSurrogate.serializer(), e) + "\n"
    send(eventString)
  }

  companion object {
    val logger: KLogger = KLoggers.logger(FusEventMerger::class)

    // Mergeable events following each other within this interval are sent as one event.
    private const val eventMergeTimeoutMs: Long = 10 * 1000L
  }
}
