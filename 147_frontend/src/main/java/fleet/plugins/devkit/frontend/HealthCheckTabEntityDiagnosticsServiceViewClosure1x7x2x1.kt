/*
 * Asks the diagnostics service, through its RPC, to invalidate caches, and sets its restartNeeded
 * flag only when the reply is BackendRestartNeeded.RESTART; the coroutine scope argument goes
 * unused.
 */
package fleet.plugins.devkit.frontend

import fleet.api.BackendRestartNeeded
import fleet.common.topology.ServiceEntity
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.smartMode.common.DiagnosticsService
import kotlinx.coroutines.CoroutineScope

internal class HealthCheckTabEntityDiagnosticsServiceViewClosure1x7x2x1(
  private val diagnosticsService: DiagnosticsService,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    diagnosticsService.diagnosticsRpcCall {
      // mark the service entity for restart when the backend asks for it
      if (it.invalidateCaches() == BackendRestartNeeded.RESTART) {
        // The flag is written inside change and shared blocks, and any other reply leaves
        // restartNeeded as it was.
        change {
          shared {
            diagnosticsService.restartNeeded = true
          }
        }
      }
    }
  }
}
