package fleet.common.topology

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookupOne
import fleet.rpc.core.InstanceId

/** The providers that run in this endpoint. */
val TopologyEndpointEntity.providers: Set<ServiceProvider2>
  get() = entities(ServiceProvider2.EndpointAttr, this)

/** The services that [provider] offers. */
fun servicesByProvider(provider: ServiceProvider2): Set<ServiceEntity2> = entities(ServiceEntity2.ProviderAttr, provider)

/** True while a socket connection to the endpoint's route is open. */
val TopologyEndpointEntity.socketIsAlive: Boolean
  get() = lookupOne(ProviderConnectionEntity::route, route) != null

/** The service entity of the instance [id]; null when no provider offers it. */
fun serviceById(id: InstanceId): ServiceEntity2? = entity(ServiceEntity2.InstanceIdAttr, id)
