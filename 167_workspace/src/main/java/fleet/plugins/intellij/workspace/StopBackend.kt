package fleet.plugins.intellij.workspace

import fleet.api.ExitStatus
import fleet.common.lrp.LrpTask
import fleet.util.UID
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Terminates the backend task [processId] and waits for its exit status; runs to the end even when
 * the caller is being cancelled, so the backend is never left running.
 */
internal suspend fun stopBackend(task: LrpTask, processId: UID): ExitStatus {
  IntellijWorkspacePlugin.logger.info { "Stopping backend $processId" }
  return withContext(NonCancellable, IntellijWorkspacePluginStopBackendExitStatusClosure1x1(task))
}
