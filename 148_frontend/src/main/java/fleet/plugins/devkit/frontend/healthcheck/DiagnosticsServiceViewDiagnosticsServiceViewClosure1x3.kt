/*
 * Suspending function object that runs a diagnostics RPC call on the given service and returns the
 * resulting flow of process CPU usage.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.CpuUsage
import fleet.api.DiagnosticsApi
import fleet.common.topology.Service

import kotlinx.coroutines.flow.Flow

internal class DiagnosticsServiceViewDiagnosticsServiceViewClosure1x3(private val diagnosticsService: Service<DiagnosticsApi>) : suspend () -> Flow<CpuUsage> {
  override suspend fun invoke(): Flow<CpuUsage> {
    return diagnosticsService.diagnosticsRpcCall {
      it.subscribeToProcessCpuUsage()
    }
  }
}
