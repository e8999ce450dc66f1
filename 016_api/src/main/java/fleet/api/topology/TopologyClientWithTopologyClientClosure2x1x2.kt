package fleet.api.topology

import fleet.rpc.client.proxy.ServiceProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

// Builds a client over the topology flow and runs the body with it in a child coroutine scope.
internal class TopologyClientWithTopologyClientClosure2x1x2(
  private val topologyFlow: MutableStateFlow<Topology?>,
  private val serviceProxy: ServiceProxy,
  private val body: suspend CoroutineScope.(TopologyClient) -> Any?,
) : suspend (CoroutineScope, Job) -> Any? {
  /**
   * The scope and job arguments are ignored; the body runs in a fresh coroutineScope, so invoke
   * returns only after the body and all its child coroutines finish.
   */
  override suspend fun invoke(scope: CoroutineScope, job: Job): Any? {
    // A new client is built on every invocation, sharing the same topology flow and proxy.
    val client = TopologyClientWithTopologyClientClientClosure2x1x2x1(topologyFlow, serviceProxy)
    return coroutineScope(TopologyClientWithTopologyClientClosure2x1x2x1(body, client))
  }
}
