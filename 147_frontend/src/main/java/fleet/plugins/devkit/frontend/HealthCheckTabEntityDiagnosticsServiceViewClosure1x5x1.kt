/*
 * Takes a diagnostics service and returns its CPU usage flow by calling subscribeToCpuUsage
 * directly, without the diagnosticsRpcCall wrapper used by the other closures.
 */
package fleet.plugins.devkit.frontend

import fleet.api.CpuUsage
import fleet.plugins.smartMode.common.DiagnosticsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class HealthCheckTabEntityDiagnosticsServiceViewClosure1x5x1() : suspend (CoroutineScope, DiagnosticsService) -> Flow<CpuUsage> {
  override suspend operator fun invoke(scope: CoroutineScope, service: DiagnosticsService): Flow<CpuUsage> {
    return service.subscribeToCpuUsage()
  }
}
