/*
 * Builds a topology endpoint proxy bound to one route from the generated remote API descriptor and
 * the topology endpoint service id.
 */
package fleet.ship

import fleet.api.topology.TOPOLOGY_ENDPOINT_SERVICE_ID
import fleet.api.topology.TopologyEndpointApi
import fleet.api.topology.TopologyEndpointApiRemoteApiDescriptorImpl
import fleet.rpc.client.proxy.ServiceProxy
import fleet.util.UID

internal class FsdServerShipLauncherProviderFlowEndpointProxyClosure1x1(
  private val serviceProxy: ServiceProxy,
  private val route: UID,
) : () -> TopologyEndpointApi {
  override fun invoke(): TopologyEndpointApi {
    // A null descriptor throws IllegalStateException instead of returning a proxy.
    val descriptor = TopologyEndpointApiRemoteApiDescriptorImpl
                     ?: error("Couldn't get remoteApiDescriptor for ${TopologyEndpointApi::class}, enable RPC plugin")
    return serviceProxy.proxy(descriptor, route, TOPOLOGY_ENDPOINT_SERVICE_ID)
  }
}
