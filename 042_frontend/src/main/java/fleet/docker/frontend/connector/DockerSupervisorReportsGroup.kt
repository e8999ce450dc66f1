package fleet.docker.frontend.connector

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventLogGroup

/**
 * Usage statistics of the docker supervisor: one event each time it is opened, with whether it
 * went over SSH and how it ended.
 */
object DockerSupervisorReports {
  enum class DockerSupervisorStatus { SUCCESS, CANCEL, LAUNCHER_ERROR, DOWNLOADING_ERROR, UNKNOWN_ERROR }

  val DockerSupervisorEventGroup = EventLogGroup("fleet.docker.supervisor", 1, EventLogGroup.Type.COUNTER, "Docker supervisor")

  private val withSshField = EventFields.Boolean("with_ssh", "Opened over SSH")
  private val statusField = EventFields.Enum<DockerSupervisorStatus>("status", "How the opening ended")

  val dockerSupervisorOpenedEvent: EventId2<Boolean, DockerSupervisorStatus> =
    DockerSupervisorEventGroup.registerEvent("supervisor_opened", withSshField, statusField)
}
