/*
 * Backs the topologyEndpoint property of DispatchMarker with a database attribute: reads go
 * through RTget and writes through RTset, both using the attribute from the schema given at
 * construction.
 */
package fleet.common.topology.impl

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.topology.TopologyEndpointEntity

class DispatchMarkerGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: DispatchMarkerGeneratedSchema,
) : DispatchMarker, BaseEntity(eid, DispatchMarker::class, initialized) {
  override var topologyEndpoint: TopologyEndpointEntity
    get() {
      // The cast is non-null, so a null stored value fails here instead of being returned.
      return RTget(this, this.entitySchema.topologyEndpointAttr) as TopologyEndpointEntity
    }
    set(topologyEndpointEntity) {
      RTset(this, this.entitySchema.topologyEndpointAttr, topologyEndpointEntity)
    }
}
