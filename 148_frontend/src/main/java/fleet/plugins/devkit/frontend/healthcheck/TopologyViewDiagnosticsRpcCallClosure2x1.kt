/*
 * Adapts a service-bound RPC call into a function taking a coroutine scope; on each invoke it
 * hands the call and service to a nested closure run inside withoutCausality.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.Service
import fleet.rpc.RemoteApi
import fleet.util.withoutCausality
import kotlinx.coroutines.CoroutineScope

/**
 * Wrapping diagnostics in withoutCausality.
 * */
internal class TopologyViewDiagnosticsRpcCallClosure2x1<A : RemoteApi<*>, T>(
  private val call: suspend CoroutineScope.(A) -> T,
  private val service: Service<A>,
) : suspend (CoroutineScope) -> T {
  override suspend fun invoke(scope: CoroutineScope): T =
    withoutCausality(TopologyViewDiagnosticsRpcCallClosure2x1x1(call, service))
}
