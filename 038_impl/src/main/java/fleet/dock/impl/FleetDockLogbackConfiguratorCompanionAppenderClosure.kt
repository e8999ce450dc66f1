package fleet.dock.impl

import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.AppenderBase
import java.util.ArrayDeque

/** Keeps the latest error events of the dock, for the workspace to show as notifications. */
internal class FleetDockLogbackConfiguratorCompanionAppenderClosure : AppenderBase<ILoggingEvent>() {
  private val events = ArrayDeque<ILoggingEvent>()

  override fun append(event: ILoggingEvent) {
    synchronized(events) {
      if (events.size == LIMIT) events.removeFirst()
      events.addLast(event)
    }
  }

  /** The kept events, oldest first. */
  fun recentEvents(): List<ILoggingEvent> = synchronized(events) { events.toList() }

  private companion object {
    const val LIMIT = 100
  }
}
