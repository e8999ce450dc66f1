/*
 * Supplies process CPU usage on demand by giving the diagnostics service a call that subscribes to
 * CPU usage.
 */
package fleet.plugins.devkit.frontend

import fleet.api.CpuUsage
import fleet.common.topology.ServiceEntity
import fleet.plugins.smartMode.common.DiagnosticsService
import kotlinx.coroutines.flow.Flow

internal class HealthCheckTabEntityDiagnosticsServiceViewClosure1x3(private val diagnosticsService: DiagnosticsService) : suspend () -> Flow<CpuUsage> {
  /**
   * Each invocation makes its own diagnosticsRpcCall and returns the flow that call yields.
   */
  override suspend operator fun invoke(): Flow<CpuUsage> {
    // Routes through the ServiceEntity RPC call of the diagnostics service.
    return diagnosticsService.diagnosticsRpcCall({ it.subscribeToProcessCpuUsage() })
  }
}
