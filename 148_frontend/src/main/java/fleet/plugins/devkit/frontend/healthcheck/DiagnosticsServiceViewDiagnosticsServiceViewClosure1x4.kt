/*
 * Suspending function object that runs a diagnostics RPC call on the given service and returns the
 * resulting flow of process memory usage.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.DiagnosticsApi
import fleet.api.MemoryUsage
import fleet.common.topology.Service

import kotlinx.coroutines.flow.Flow

internal class DiagnosticsServiceViewDiagnosticsServiceViewClosure1x4(private val diagnosticsService: Service<DiagnosticsApi>) : suspend () -> Flow<MemoryUsage> {
  override suspend fun invoke(): Flow<MemoryUsage> {
    return diagnosticsService.diagnosticsRpcCall {
      it.subscribeToProcessMemoryUsage()
    }
  }
}
