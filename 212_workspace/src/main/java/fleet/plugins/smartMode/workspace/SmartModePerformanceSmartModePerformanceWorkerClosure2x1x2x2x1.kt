/*
 * A suspendable callback whose waitFor predicate scans every registered BackendServiceApi and
 * returns once one of them maps back to the captured controller.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.BackendServiceApi
import fleet.common.topology.all
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope

/** Suspends until a backend service belonging to [backendController] is registered. */
internal class SmartModePerformanceSmartModePerformanceWorkerClosure2x1x2x2x1(
  private val backendController: BackendControllerEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    waitFor {
      // The match is decided by equality with the controller entity, so services that resolve to
      // any other controller never end the wait.
      all(BackendServiceApi).any { backendService ->
        backendService.findControllerByService() == backendController
      }
    }
  }
}
