/*
 * Serializable sealed set of environment-status cases for a run task: Compatible holds the
 * RunTask, Incompatible an optional message and severity, and MissingIJProject carries no data.
 */
package fleet.mercury.protocol

import fleet.protocol.run.RunTask
import kotlinx.serialization.Serializable

@Serializable
sealed interface RunTaskEnvironmentStatus {
  @Serializable
  data class Compatible(val runTask: RunTask) : RunTaskEnvironmentStatus
  @Serializable
  data class Incompatible(val message: String?, val severityLevel: SeverityLevel) : RunTaskEnvironmentStatus {
    @Serializable
    enum class SeverityLevel {
      ERROR, WARNING, INFO
    }
  }
  @Serializable
  data object MissingIJProject : RunTaskEnvironmentStatus
}
