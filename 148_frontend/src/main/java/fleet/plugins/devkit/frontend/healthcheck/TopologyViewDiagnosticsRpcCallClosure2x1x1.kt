package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.Service
import fleet.rpc.RemoteApi
import kotlinx.coroutines.CoroutineScope

/** Makes the diagnostics call on the service's api, in the scope it is given. */
internal class TopologyViewDiagnosticsRpcCallClosure2x1x1<A : RemoteApi<*>, T>(
  private val call: suspend CoroutineScope.(A) -> T,
  private val service: Service<A>,
) : suspend (CoroutineScope) -> T {
  override suspend fun invoke(scope: CoroutineScope): T = scope.call(service.api)
}
