/*
 * Waits until at least one backend service, mapped through findControllerByService, resolves to
 * the controller this closure holds.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.BackendServiceApi
import fleet.common.topology.all
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope

// Suspends until some backend service belongs to the given controller.
internal class SmartModePerformanceSmartModePerformanceWorkerClosure2x1x1x2x2x1(
  private val backendController: BackendControllerEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    waitFor {
      // Controllers are compared by equality, and an empty service list gives false.
      BackendServiceApi.all().any { backendService ->
        findControllerByService(backendService) == backendController
      }
    }
  }
}
