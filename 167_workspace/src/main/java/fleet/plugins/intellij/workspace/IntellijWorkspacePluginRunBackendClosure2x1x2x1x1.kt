/*
 * Runs cc in a child coroutine and races its completion against the backend process exiting,
 * returning an ExitStatus from whichever finishes first.
 */
package fleet.plugins.intellij.workspace

import fleet.api.ExitStatus
import fleet.api.getExitCode
import fleet.common.lrp.LrpTask
import fleet.plugins.intellij.protocol.IntellijExitReason
import fleet.util.UID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select

internal class IntellijWorkspacePluginRunBackendClosure2x1x2x1x1(
  private val cc: suspend () -> Unit,
  private val processFinished: CompletableDeferred<ExitStatus>,
  private val task: LrpTask,
  private val processId: UID,
) : suspend (CoroutineScope) -> ExitStatus {
  override suspend fun invoke(scope: CoroutineScope): ExitStatus {
    // Launched in the caller's scope, so onJoin below fires when this job completes for any
    // reason, including cancellation.
    val deferredJob = scope.launch {
      cc()
    }
    val deferred = processFinished

    // Whichever comes first: the job finishing stops the backend, the process finishing yields its exit status
    return select {
      deferredJob.onJoin {
        // The ExitStatus returned by stopBackend becomes the closure's result.
        stopBackend(task, processId)
      }

      deferred.onAwait { exitStatus ->
        val intellijReason = exitStatus.getExitCode()?.let { IntellijExitReason.fromExitCode(it) }
        // A missing exit code, or one fromExitCode does not map, is logged as unexpected, yet the
        // status is still returned.
        if (intellijReason == null) {
          IntellijWorkspacePlugin.logger.error { "IntelliJ Backend has finished unexpectedly with exit status $exitStatus" }
        }
        exitStatus
      }
    }
  }
}
