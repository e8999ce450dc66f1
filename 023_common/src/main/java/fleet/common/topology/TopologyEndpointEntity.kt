package fleet.common.topology

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.getOptional
import fleet.api.HostId
import fleet.api.topology.ProcessId
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

/**
 * A process reachable by [route] that serves apis: which process it is and on which host it runs.
 */
class TopologyEndpointEntity(override val eid: Int) : SharedEntity {
  companion object : DurableEntityType<TopologyEndpointEntity>(TopologyEndpointEntity::class, ::TopologyEndpointEntity) {
    val routeAttr = requiredValue("route", UID.serializer(), Indexing.UNIQUE)
    val processIdAttr = requiredValue("processId", ProcessId.serializer(), Indexing.INDEXED)
    val runningOnHostIdAttr = requiredValue("runningOnHostId", HostId.serializer(), Indexing.INDEXED)
    val presentableNameAttr = requiredValue("presentableName", String.serializer())
  }

  val route: UID by routeAttr
  val processId: ProcessId by processIdAttr
  val runningOnHostId: HostId by runningOnHostIdAttr
  val presentableName: String by presentableNameAttr

  override fun equals(other: Any?): Boolean = other is TopologyEndpointEntity && other.eid == eid
  override fun hashCode(): Int = eid
  override fun toString(): String = "TopologyEndpointEntity(${getOptional(presentableNameAttr) ?: eid})"
}

/**
 * Makes an endpoint; must run inside a change.
 */
fun ChangeScope.TopologyEndpointEntity(route: UID, processId: ProcessId, runningOnHostId: HostId, presentableName: String): TopologyEndpointEntity =
  new(TopologyEndpointEntity) {
    it[TopologyEndpointEntity.routeAttr] = route
    it[TopologyEndpointEntity.processIdAttr] = processId
    it[TopologyEndpointEntity.runningOnHostIdAttr] = runningOnHostId
    it[TopologyEndpointEntity.presentableNameAttr] = presentableName
  }
