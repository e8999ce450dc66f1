package fleet.dock.connectors

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup

/** The statistics group of the program's life: app start and stop, workspaces opened and closed. */
object LifecycleReports {
  /** Which dock runs: the desktop program or the workspace server. */
  enum class AppType { Desktop, Server }

  val eventGroup: EventLogGroup = EventLogGroup("fleet.lifecycle", 1, EventLogGroup.Type.COUNTER, "Program lifecycle")

  val appTypeField = EventFields.Enum("app_type", AppType::class.java)
  val durationField = EventFields.Long("duration_ms")

  /** The dock started; the field is the time from the JVM start until the dock ran (ms). */
  val AppStartedEvent = eventGroup.registerEvent("app.started", appTypeField, durationField)

  /** The dock stopped; the field is how long it ran (ms). */
  val AppStoppedEvent = eventGroup.registerEvent("app.stopped", appTypeField, durationField)
}
