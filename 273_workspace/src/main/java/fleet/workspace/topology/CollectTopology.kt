package fleet.workspace.topology

import com.jetbrains.rhizomedb.entity
import fleet.api.topology.ProviderDescription
import fleet.api.topology.ProviderId
import fleet.api.topology.TOPOLOGY_ENDPOINT_SERVICE_ID
import fleet.api.topology.TopologyEndpointApiRemoteApiDescriptorImpl
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.kernel.change
import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.client.proxy.ServiceProxy
import fleet.util.UID

/**
 * Mirrors the providers of the process behind [route] into the database, in partition [partition]:
 * its endpoint first, then one provider (with its services) per provider id that the endpoint
 * announces, removing those it stops announcing. Returns when the endpoint's provider flow ends.
 */
suspend fun collectTopology(
  partition: Int,
  serviceProxy: ServiceProxy,
  invocationHandlerFactory: InvocationHandlerFactory<ProxyClosure>,
  route: UID,
) {
  val endpointApi = serviceProxy.proxy(TopologyEndpointApiRemoteApiDescriptorImpl, route, TOPOLOGY_ENDPOINT_SERVICE_ID)
  val description = endpointApi.endpointDescription()
  val endpoint = change {
    withDefaultPart(partition) {
      val existing = entity(TopologyEndpointEntity.routeAttr, route)
      when {
        existing != null && existing.processId == description.processId -> existing
        else -> {
          // a new process took over the route: its old providers go with the old endpoint
          existing?.let { delete(it) }
          TopologyEndpointEntity(route, description.processId, description.hostId, description.label)
        }
      }
    }
  }
  var mirrored = emptySet<ProviderId>()
  endpointApi.providers().collect { ids ->
    val added = ids - mirrored
    val removed = mirrored - ids
    val descriptions = added.mapNotNull { id -> endpointApi.providerDescription(id)?.let { id to it } }
    change {
      withDefaultPart(partition) {
        for (id in removed) {
          entity(ServiceProvider2.providerIdAttr, id)?.let { delete(it) }
        }
        for ((id, providerDescription) in descriptions) {
          entity(ServiceProvider2.providerIdAttr, id)?.let { delete(it) }
          mirrorProvider(endpoint, id, providerDescription, Implementation.Proxy(invocationHandlerFactory, serviceProxy))
        }
      }
    }
    mirrored = ids
  }
}

private fun com.jetbrains.rhizomedb.ChangeScope.mirrorProvider(
  endpoint: TopologyEndpointEntity,
  id: ProviderId,
  description: ProviderDescription,
  impl: Implementation,
) {
  val provider = ServiceProvider2.new {
    it[ServiceProvider2.endpointAttr] = endpoint
    it[ServiceProvider2.providerIdAttr] = id
    it[ServiceProvider2.providerPresentableNameAttr] = description.presentableName
    it[ServiceProvider2.metaAttr] = description.meta
  }
  for ((apiFqn, instance) in description.capabilities) {
    val service = ServiceEntity2.new {
      it[ServiceEntity2.providerAttr] = provider
      it[ServiceEntity2.apiFqnAttr] = apiFqn
      it[ServiceEntity2.instanceIdAttr] = instance.instanceId
      it[ServiceEntity2.metaJsonAttr] = instance.meta
      it[ServiceEntity2.provider2apiFqnIndexAttr] = id to apiFqn
    }
    // calls to the service go through the client of the process that mirrored it, not the caller's own
    ImplementationContainer.new {
      it[ImplementationContainer.ServiceAttr] = service
      it[ImplementationContainer.ImplAttr] = impl
    }
  }
}
