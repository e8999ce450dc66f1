package fleet.mercury.frontend.execution

import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.getDebug
import fleet.common.topology.all
import fleet.dock.api.DockIdentity
import fleet.frontend.run.api.RunOrigin
import fleet.frontend.run.api.RunTaskFrontendPreprocessor
import fleet.frontend.run.api.singleSharedProjectRoot
import fleet.mercury.common.lookupMercuryProjectRoot
import fleet.mercury.protocol.MercuryRunApi
import fleet.mercury.protocol.RequestorId
import fleet.plugins.runDestination.protocol.getDestinations
import fleet.protocol.run.RunTask
import kotlin.coroutines.coroutineContext

object MercuryRunTaskPreprocessor : RunTaskFrontendPreprocessor {
  override suspend fun preprocess(
    runConfigEntity: RunConfigEntity,
    runTask: RunTask,
    debug: Boolean,
    origin: RunOrigin
  ): RunTask? {
    val mercuryProjectRoot = runConfigEntity.singleSharedProjectRoot()?.let { sharedProjectRootEntity ->
      sharedProjectRootEntity.fileAddress?.let { fileAddress ->
        lookupMercuryProjectRoot(fileAddress)
      }
    }

    // if either mercury project root or mercury API is not available, we do not need to proceed further
    if (mercuryProjectRoot == null) {
      return runTask
    }

    val mercuryRunApi = all(MercuryRunApi).singleOrNullOrThrow()?.api

    if (mercuryRunApi == null) {
      return runTask
    }

    // A run that is already scheduled is swallowed here: the user is notified and null stops this
    // launch.
    val isScheduledRun = mercuryRunApi.isRunScheduled(mercuryProjectRoot.id, runTask)

    if (isScheduledRun) {
      // request to schedule task run has been received already
      showRunScheduledNotification()

      return null
    }

    // Restarts skip the parallel-run check and always go ahead.
    if (origin == RunOrigin.RESTART || origin == RunOrigin.RESTART_TEST) {
      // run is requested to be restarted, and we should always restart it
      return runTask
    }

    // Tasks that disallow parallel runs are returned unchanged without asking the target.
    if (!runTask.allowParallelRun) {
      return runTask
    }

    // checking if there are any other runs running for this target

    val userId = coroutineContext[DockIdentity]!!.let { RequestorId(it.userId, it.hostId) }
    // Asks the API whether this user and host may run the task on these destinations in this debug
    // mode.
    val targetAllowedToRunTaskDeferred = mercuryRunApi.isTargetAllowedToRunTask(
      userId,
      mercuryProjectRoot.id,
      runTask,
      runTask.getDestinations().map { dst -> dst.id }.toSet(),
      runTask.getDebug()
    )

    val isAllowedToRun = targetAllowedToRunTaskDeferred.await()

    // Returning null cancels the run; returning the task lets it continue.
    return if (isAllowedToRun) {
      runTask
    }
    else {
      null
    }
  }
}
