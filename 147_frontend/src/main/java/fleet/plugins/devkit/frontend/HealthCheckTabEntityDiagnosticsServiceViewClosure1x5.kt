package fleet.plugins.devkit.frontend

import fleet.api.CpuUsage
import fleet.common.topology.ServiceEntity
import fleet.plugins.smartMode.common.DiagnosticsService
import kotlinx.coroutines.flow.Flow

/**
 * Supplies the CPU usage flow for the health check tab; each call makes a fresh diagnostics RPC
 * call on the service.
 */
internal class HealthCheckTabEntityDiagnosticsServiceViewClosure1x5(
  private val diagnosticsService: DiagnosticsService,
) : suspend () -> Flow<CpuUsage> {
  override suspend fun invoke(): Flow<CpuUsage> {
    // The diagnostics service is itself a ServiceEntity, so the call goes through its RPC.
    return diagnosticsService.diagnosticsRpcCall(HealthCheckTabEntityDiagnosticsServiceViewClosure1x5x1())
  }
}
