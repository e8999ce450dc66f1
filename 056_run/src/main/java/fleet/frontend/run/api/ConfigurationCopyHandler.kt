package fleet.frontend.run.api

import fleet.frontend.FleetExperimental
import fleet.protocol.run.RunTask

/**
 * Configuration copy handling for task types
 */
@FleetExperimental
interface ConfigurationCopyHandler {
  /**
   * Returns the task to use for the copy.
   */
  suspend fun preprocess(runTask: RunTask): RunTask
}
