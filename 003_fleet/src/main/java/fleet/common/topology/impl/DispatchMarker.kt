package fleet.common.topology.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.topology.TopologyEndpointEntity

/**
 * Marks the endpoint [topologyEndpoint] as dispatching.
 * The reference is unique, and the marker is deleted together with the endpoint.
 */
data class DispatchMarker(override val eid: Int) : Entity {
  /**
   * Required, so a marker always references an endpoint.
   */
  val topologyEndpoint: TopologyEndpointEntity by TopologyEndpointAttr

  companion object : EntityType<DispatchMarker>(DispatchMarker::class, ::DispatchMarker) {
    /**
     * UNIQUE allows at most one marker per endpoint; CASCADE_DELETE_BY removes the marker when its
     * endpoint is deleted, so no marker outlives its endpoint.
     */
    val TopologyEndpointAttr = requiredRef<TopologyEndpointEntity>("topologyEndpoint", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }
}
