package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.DiagnosticsApi
import fleet.common.topology.Service
import kotlinx.coroutines.CoroutineScope

/** Invalidates the caches of the service's backend over rpc. */
internal class DiagnosticsServiceViewDiagnosticsServiceViewClosure1x7x2x1(
  private val diagnosticsService: Service<DiagnosticsApi>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    diagnosticsRpcCall(diagnosticsService, DiagnosticsServiceViewDiagnosticsServiceViewClosure1x7x2x1x1(diagnosticsService))
  }
}
