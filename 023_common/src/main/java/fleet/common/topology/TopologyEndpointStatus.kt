package fleet.common.topology

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.topology.impl.DispatchMarker

/** True while a provider connection is open on the endpoint's route. */
val TopologyEndpointEntity.connected: Boolean
  get() = lookupOne(ProviderConnectionEntity::route, route) != null

/** True when the endpoint was registered by this process itself, without a socket between: registerServiceProvider marks it with a [DispatchMarker]. */
val TopologyEndpointEntity.isRegisteredLocaly: Boolean
  get() = entity(DispatchMarker.TopologyEndpointAttr, this) != null

val ServiceProvider2.isRegisteredLocaly: Boolean
  get() = endpoint.isRegisteredLocaly

/**
 * True when the endpoint is reached without any socket in between: it was registered by this process itself,
 * so there is no network link to it that could be cut or banned.
 */
val TopologyEndpointEntity.connectedDirectly: Boolean
  get() = isRegisteredLocaly

/** True when requests to [endpoint] are dispatched inside this process (it was registered here, without a socket). */
fun isDispatchedLocaly(endpoint: TopologyEndpointEntity): Boolean = endpoint.isRegisteredLocaly
