/*
 * Times one getWorkspaceConnectionInfo call in wall-clock milliseconds and returns the difference.
 * The call's result is discarded; only its duration counts.
 */
package fleet.plugins.devkit.frontend

import fleet.plugins.smartMode.common.DiagnosticsService

import kotlinx.coroutines.CoroutineScope

internal class HealthCheckTabEntityDiagnosticsServiceViewPingClosure1x2x2x1 : suspend (CoroutineScope, DiagnosticsService) -> Long {
  override suspend fun invoke(scope: CoroutineScope, service: DiagnosticsService): Long {
    val start = System.currentTimeMillis()
    service.getWorkspaceConnectionInfo()
    // Example: start 1000 and end 1045 return 45.
    return System.currentTimeMillis() - start
  }
}
