/*
 * Finds the topology endpoint whose process-id attribute equals ProcessId(uid), or null when none
 * exists.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.entity
import fleet.api.topology.ProcessId
import fleet.common.topology.TopologyEndpointEntity
import fleet.util.UID

class TopologyEndpointForUid(private val uid: UID) : () -> TopologyEndpointEntity? {
  override fun invoke(): TopologyEndpointEntity? =
    entity(TopologyEndpointEntity.processIdAttr, ProcessId(uid))
}
