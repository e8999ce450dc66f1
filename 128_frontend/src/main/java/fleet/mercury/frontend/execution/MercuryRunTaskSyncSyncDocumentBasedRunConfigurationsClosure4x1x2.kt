/*
 * Suspend handler that forwards one run task to the MercuryRunApi service to be synced under the
 * captured project root, ignoring the paired Xcode workspace.
 */
package fleet.mercury.frontend.execution

import fleet.api.ProjectRootId
import fleet.common.topology.all
import fleet.mercury.common.entities.XcodeWorkspaceEntity
import fleet.mercury.protocol.MercuryRunApi
import fleet.protocol.run.RunTask
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.CoroutineScope

internal class MercuryRunTaskSyncSyncDocumentBasedRunConfigurationsClosure4x1x2(private val id: ProjectRootId) : suspend (CoroutineScope, Pair<RunTask, XcodeWorkspaceEntity>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, task: Pair<RunTask, XcodeWorkspaceEntity>) {
    val (runTask, _) = task
    // Sends a one-element list with the flag false; the call is skipped when no service is found.
    all(MercuryRunApi).singleOrNullOrThrow()?.api?.syncConfigurations(id, listOf(runTask), false)
  }
}
