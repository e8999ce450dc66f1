/*
 * Gathers six run task types into one set and keeps the text of the incompatible run configuration
 * message, with a check that recognises it.
 */
package fleet.mercury.common

import fleet.mercury.protocol.AndroidAppRunTask
import fleet.mercury.protocol.AndroidInstrumentedTestRunTask
import fleet.mercury.protocol.MercuryAppRunTask
import fleet.mercury.protocol.MercuryTestRunTask
import fleet.mercury.protocol.XcodeAppRunTask
import fleet.mercury.protocol.XcodeTestRunTask
import fleet.protocol.run.TaskType

object MercuryRunTaskOutputVisibility {
  val TYPES: Set<TaskType> = setOf(
    XcodeAppRunTask.TYPE,
    XcodeTestRunTask.TYPE,
    AndroidAppRunTask.TYPE,
    AndroidInstrumentedTestRunTask.TYPE,
    MercuryAppRunTask.TYPE,
    MercuryTestRunTask.TYPE,
  )

  const val INCOMPATIBLE_RUN_CONFIGURATION_MESSAGE: String =
    "Run configuration is not compatible with the current backend"

  /**
   * Matches by substring, so the message also counts when it is wrapped in longer text; the check
   * is case-sensitive.
   */
  fun isIncompatibleRunConfigurationMessage(message: String): Boolean {
    return INCOMPATIBLE_RUN_CONFIGURATION_MESSAGE in message
  }
}
