/*
 * Supplies process memory usage on demand by giving the diagnostics service a call that subscribes
 * to memory usage; each invocation makes its own call.
 */
package fleet.plugins.devkit.frontend

import fleet.api.MemoryUsage
import fleet.common.topology.ServiceEntity
import fleet.plugins.smartMode.common.DiagnosticsService
import kotlinx.coroutines.flow.Flow

internal class HealthCheckTabEntityDiagnosticsServiceViewClosure1x4(private val diagnosticsService: DiagnosticsService) : suspend () -> Flow<MemoryUsage> {
  override suspend operator fun invoke(): Flow<MemoryUsage> {
    // Same RPC route as the CPU variant.
    return diagnosticsService.diagnosticsRpcCall({ it.subscribeToProcessMemoryUsage() })
  }
}
