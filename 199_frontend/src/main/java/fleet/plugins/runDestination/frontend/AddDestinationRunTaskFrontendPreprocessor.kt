/*
 * Fills in run destinations on a run task before it launches. Restarts first try to reuse the last
 * used destinations. Any other origin, or a restart where that reuse yields null, falls back to
 * the run config's own destinations through withSelectedDestinations.
 */
package fleet.plugins.runDestination.frontend

import fleet.common.run.api.RunConfigEntity
import fleet.frontend.run.api.RunOrigin
import fleet.frontend.run.api.RunTaskFrontendPreprocessor
import fleet.plugins.runDestination.common.api.findRunConfigDestinations
import fleet.protocol.run.RunTask

internal object AddDestinationRunTaskFrontendPreprocessor : RunTaskFrontendPreprocessor {
  override suspend fun preprocess(
    runConfigEntity: RunConfigEntity,
    runTask: RunTask,
    debug: Boolean,
    origin: RunOrigin,
  ): RunTask? {
    // If we're restarting and just relaunching the last selected devices skip asking for destination:
    val restart = when (origin) {
      // The when has no else branch, so a new RunOrigin value will not compile until it is sorted
      // into one of these groups.
      RunOrigin.RESTART, RunOrigin.RESTART_TEST -> true
      RunOrigin.AT_CURSOR,
      RunOrigin.CONTEXT,
      RunOrigin.CURRENT_FILE,
      RunOrigin.GOTO_RUN,
      RunOrigin.OTHER,
      RunOrigin.GUTTER -> false
    }
    if (restart) {
      val updated = runTask.takeWithAvailableLastUsedRunDestinations(runConfigEntity, debug)
      // A null result falls through to the ordinary destination lookup below instead of ending the
      // preprocessing.
      if (updated != null) {
        return updated
      }
    }

    // With no destinations found for the config, the task is returned unchanged.
    val destination = findRunConfigDestinations(runConfigEntity) ?: return runTask
    return withSelectedDestinations(runTask = runTask,
                                    keepRecentMode = true,
                                    runConfigEntity = runConfigEntity,
                                    debug = debug,
                                    destination = destination)
  }
}
