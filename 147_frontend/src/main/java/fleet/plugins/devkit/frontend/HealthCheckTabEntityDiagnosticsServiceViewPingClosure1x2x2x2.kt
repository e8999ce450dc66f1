/*
 * Returns how many milliseconds one getWorkspaceConnectionInfo call took, measured between two
 * System.currentTimeMillis readings.
 */
package fleet.plugins.devkit.frontend

import fleet.plugins.smartMode.common.DiagnosticsService

import kotlinx.coroutines.CoroutineScope

internal class HealthCheckTabEntityDiagnosticsServiceViewPingClosure1x2x2x2 : suspend (CoroutineScope, DiagnosticsService) -> Long {
  override suspend fun invoke(scope: CoroutineScope, service: DiagnosticsService): Long {
    val start = System.currentTimeMillis()
    service.getWorkspaceConnectionInfo()
    // Example: readings 2000 and 2012 return 12.
    return System.currentTimeMillis() - start
  }
}
