/*
 * Counts Compose resources usage by logging one counter event with two enum fields: what the
 * resources check found and how the generation task ended. The registration function must run in a
 * contribution scope so the group is known. After that, each report call logs a single event.
 */
package fleet.mercury.frontend.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventLogGroup
import fleet.common.fus.eventLogGroup
import fleet.common.log
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerComposeResourcesEvents() {
  eventLogGroup(ComposeReports::ComposeResourcesEventGroup, FusApiKind.Main)
}

/**
 * Usage events of the Compose resources support: what was detected and how the generation task
 * ended.
 */
object ComposeReports {
  enum class Status { DUPLICATED_RESOURCES, INVALID_LOCATION, GENERATION_TRIGGERED }

  enum class TaskResult { SUCCESS, FAILURE, SKIPPED }

  val ComposeResourcesEventGroup = EventLogGroup("kmp.compose.resources", 1, EventLogGroup.Type.COUNTER, "Compose resources")

  private val StatusField = EventFields.Enum<Status>("status", "What the resources check found")
  private val TaskResultField = EventFields.Enum<TaskResult>("task_result", "How the resources task ended")

  /**
   * The order of the fields here fixes the order of the log arguments: status first, then result.
   */
  private val ResourcesEvent: EventId2<Status, TaskResult> =
    ComposeResourcesEventGroup.registerEvent("compose_resources", StatusField, TaskResultField)

  fun report(status: Status, result: TaskResult) {
    log(ResourcesEvent, status, result)
  }
}
