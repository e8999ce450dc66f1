/*
 * A suspend function object that, each time it is invoked, requests a flow of memory usage samples
 * from the diagnostics service.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.DiagnosticsApi
import fleet.api.MemoryUsage
import fleet.common.topology.Service
import kotlinx.coroutines.flow.Flow

internal class DiagnosticsServiceViewDiagnosticsServiceViewClosure1x6(private val diagnosticsService: Service<DiagnosticsApi>) : suspend () -> Flow<MemoryUsage> {
  /**
   * Each invoke makes a new subscribeToMemoryUsage call through diagnosticsRpcCall, and the class
   * keeps no flow between calls.
   */
  override suspend fun invoke(): Flow<MemoryUsage> = diagnosticsRpcCall(diagnosticsService) { api -> api.subscribeToMemoryUsage() }
}
