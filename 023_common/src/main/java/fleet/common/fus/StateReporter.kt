package fleet.common.fus

import com.jetbrains.fus.reporting.schema.EventLogGroup
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours

/**
 * What a state report describes, and how often it is sent.
 */
enum class StateReporterType(val period: Duration) {
  application(24.hours),
  project(24.hours),
}

/**
 * Reports a piece of state (settings in use, open projects, ...) into its [group], once per
 * period of its [type].
 */
interface StateReporter {
  val type: StateReporterType
  val group: EventLogGroup

  suspend fun report()
}
