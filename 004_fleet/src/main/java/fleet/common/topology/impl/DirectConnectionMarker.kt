/*
 * Defines a durable rhizomedb entity whose only data is a required reference to one topology
 * endpoint, so its presence marks that endpoint.
 */
package fleet.common.topology.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.topology.TopologyEndpointEntity
import fleet.kernel.DurableEntityType

data class DirectConnectionMarker(override val eid: Int) : Entity {
  val topologyEndpoint: TopologyEndpointEntity by TopologyEndpointAttr

  /**
   * The companion is the entity type, and the constructor reference builds instances from an
   * entity id.
   */
  companion object : DurableEntityType<DirectConnectionMarker>(DirectConnectionMarker::class, ::DirectConnectionMarker) {
    // One marker per endpoint; the marker is removed together with its endpoint.
    val TopologyEndpointAttr = requiredRef<TopologyEndpointEntity>("topologyEndpoint", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }
}
