package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.Service
import fleet.util.withoutCausality
import kotlinx.coroutines.CoroutineScope

/**
 * Wrapping diagnostics in withoutCausality.
 * */
internal class TopologyViewDiagnosticsRpcCallClosure2x1<T>(
  private val call: suspend CoroutineScope.(Service) -> T,
  private val service: Service,
) : suspend (CoroutineScope) -> Any? {
  /**
   * Runs the call for the bound service inside withoutCausality; the scope passed in is not
   * forwarded to the inner closure.
   */
  override suspend fun invoke(scope: CoroutineScope): Any? =
    withoutCausality(TopologyViewDiagnosticsRpcCallClosure2x1x1(call, service))
}
