/*
 * Stateless predicate that is true for a connection when no topology endpoint has its route, or
 * when that endpoint is not registered locally.
 */
package fleet.workspace.topology

import com.jetbrains.rhizomedb.entity
import fleet.common.topology.ProviderConnectionEntity
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.isRegisteredLocaly

internal object TopologyWorkerCollectTopologyClosure2x4 : (ProviderConnectionEntity) -> Boolean {
  override fun invoke(conn: ProviderConnectionEntity): Boolean {
    // Looks up the endpoint by its route attribute; the result is null when no endpoint has that
    // route.
    val endpoint = entity(TopologyEndpointEntity.routeAttr, conn.route)
    return endpoint == null || !endpoint.isRegisteredLocaly
  }
}
