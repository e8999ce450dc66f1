/*
 * Suspending action that calls afterRunFinished on the kdoctor service API with the cancelRunNode
 * flag captured at construction. It suspends until that call returns.
 */
package fleet.mercury.workspace.kdoctor

import fleet.common.topology.Service
import fleet.mercury.protocol.kdoctor.KdoctorApi
import kotlinx.coroutines.CoroutineScope

/**
 * Tells the kdoctor service that the run has finished.
 */
internal class EnvironmentChecksLaunchKdoctorOnEachRequestClosure2x2x2x1x1(
  private val kdoctorService: Service<KdoctorApi>,
  private val cancelRunNode: Boolean,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    kdoctorService.api.afterRunFinished(cancelRunNode)
  }
}
