package fleet.plugins.devkit.frontend

import fleet.api.MemoryUsage
import fleet.common.topology.ServiceEntity
import fleet.plugins.smartMode.common.DiagnosticsService
import kotlinx.coroutines.flow.Flow

/**
 * Supplies the memory usage flow for the health check tab through the same entity-cast RPC path as
 * CPU usage.
 */
internal class HealthCheckTabEntityDiagnosticsServiceViewClosure1x6(
  private val diagnosticsService: DiagnosticsService,
) : suspend () -> Flow<MemoryUsage> {
  override suspend fun invoke(): Flow<MemoryUsage> {
    // The diagnostics service is itself a ServiceEntity, so the call goes through its RPC.
    return diagnosticsService.diagnosticsRpcCall {
      it.subscribeToMemoryUsage()
    }
  }
}
