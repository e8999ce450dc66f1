/*
 * Suspends until the condition built from the run node is met, then cancels the pending problem
 * result if the node is stopped. If the root has a kdoctor service, it then runs a durable call
 * with that service and the stop flag.
 */
package fleet.mercury.workspace.kdoctor

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.services.singleService
import fleet.kernel.waitFor
import fleet.kernel.withEntities
import fleet.mercury.protocol.kdoctor.KdoctorApi
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class EnvironmentChecksLaunchKdoctorOnEachRequestClosure2x2(
  private val runNodeEntity: RunNodeEntity,
  private val kdoctorRunFoundProblem: Deferred<Boolean>,
  private val root: SharedProjectRootEntity,
) : suspend (CoroutineScope) -> Unit? {
  override suspend fun invoke(scope: CoroutineScope): Unit? {
    waitFor(EnvironmentChecksLaunchKdoctorOnEachRequestClosure2x2x1(runNodeEntity))

    // The stopped status is read once, after the wait, and that same flag both cancels the result
    // and is passed to the durable call.
    val cancelRunNode = runNodeEntity.status == RunNodeStatus.STOPPED
    if (cancelRunNode) {
      kdoctorRunFoundProblem.cancel()
    }

    // no kdoctor service available for this root
    val kdoctorService = singleService(KdoctorApi, root)
                           ?: return null
    // Reached only when a service exists, so callers see Unit here and null otherwise.
    // Cancellation has already happened on both paths.
    withEntities(kdoctorService.provider) {
      durable(EnvironmentChecksLaunchKdoctorOnEachRequestClosure2x2x2x1x1(kdoctorService, cancelRunNode))
    }
    return Unit
  }
}
