/*
 * A suspend function object that, each time it is invoked, requests a flow of CPU usage samples
 * from the diagnostics service.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.CpuUsage
import fleet.api.DiagnosticsApi
import fleet.common.topology.Service
import kotlinx.coroutines.flow.Flow

internal class DiagnosticsServiceViewDiagnosticsServiceViewClosure1x5(private val diagnosticsService: Service<DiagnosticsApi>) : suspend () -> Flow<CpuUsage> {
  /**
   * Each invoke makes a new subscribeToCpuUsage call through diagnosticsRpcCall, and the class
   * keeps no flow between calls.
   */
  override suspend fun invoke(): Flow<CpuUsage> = diagnosticsRpcCall(diagnosticsService) { api -> api.subscribeToCpuUsage() }
}
