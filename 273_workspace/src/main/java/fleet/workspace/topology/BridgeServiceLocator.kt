/*
 * Resolves an RPC instance id to a service implementation. It reads the id as an API name and
 * picks the service of that name whose provider sits on this locator's endpoint, returning null if
 * any step finds nothing.
 */
package fleet.workspace.topology

import fleet.api.topology.ApiFqn
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.impl
import fleet.common.topology.impl.instance
import fleet.common.topology.servicesByFqn
import fleet.rpc.core.InstanceId
import fleet.rpc.server.RpcServiceLocator
import fleet.rpc.server.ServiceImplementation

@Deprecated(message = "to be deleted")
internal class BridgeServiceLocator(val topologyEndpoint: TopologyEndpointEntity) : RpcServiceLocator {
  override fun resolve(serviceId: InstanceId): ServiceImplementation? {
    // An id that names no service gives an empty loop, and the method returns null.
    val maybeFqn = ApiFqn(serviceId.id)

    // At most one service of this endpoint may match; more than one is an error.
    var single: ServiceEntity2? = null
    var found = false
    for (service in servicesByFqn(maybeFqn)) {
      if (service.provider.endpoint == topologyEndpoint) {
        // The check fails on a second match, so two matching services throw
        // IllegalArgumentException instead of one being chosen silently.
        require(!found) { "Collection contains more than one matching element: $single, $service" }
        single = service
        found = true
      }
    }
    val entity = single ?: return null

    // A matched entity without an impl, or an impl without an instance, still resolves to null.
    val impl = entity.impl ?: return null
    val instance = impl.instance ?: return null
    return ServiceImplementation(instance.remoteApiDescriptor, instance.impl)
  }
}
