/*
 * Stops a long-running task and returns the status it ends with.
 */
package fleet.plugins.intellij.workspace

import fleet.api.ExitStatus
import fleet.common.lrp.LrpTask
import fleet.workspace.lrp.terminate
import fleet.workspace.lrp.wait
import kotlinx.coroutines.CoroutineScope

internal class IntellijWorkspacePluginStopBackendExitStatusClosure1x1(
  private val task: LrpTask,
) : suspend (CoroutineScope) -> ExitStatus {
  override suspend fun invoke(scope: CoroutineScope): ExitStatus {
    // Termination is asked for before waiting, so the status returned belongs to the stopped task.
    task.terminate()
    return task.wait()
  }
}
