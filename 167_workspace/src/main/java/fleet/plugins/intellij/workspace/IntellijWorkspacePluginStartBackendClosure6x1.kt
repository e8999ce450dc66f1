/*
 * Turns a body that takes the scope as receiver into a plain three-argument suspend function,
 * returning the body's exit status unchanged.
 */
package fleet.plugins.intellij.workspace

import fleet.api.ExitStatus
import fleet.common.lrp.LrpStatus
import fleet.common.lrp.LrpTask
import kotlinx.coroutines.CoroutineScope

internal class IntellijWorkspacePluginStartBackendClosure6x1(
  private val body: suspend CoroutineScope.(
    LrpTask,
    LrpStatus,
  ) -> ExitStatus,
) : suspend (CoroutineScope, LrpTask, LrpStatus) -> ExitStatus {
  override suspend fun invoke(scope: CoroutineScope, task: LrpTask, status: LrpStatus): ExitStatus {
    return body(scope, task, status)
  }
}
