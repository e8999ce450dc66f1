package fleet.supervisor.api.util

import com.jetbrains.rhizomedb.EID
import fleet.common.topology.Filesystem
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.impl
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity
import kotlinx.serialization.builtins.serializer

/**
 * Holds the topology endpoints mirrored from one remote fsd, reached at [address].
 */
data class RemoteFsdEndpointsEntity(override val eid: EID) : SharedEntity {
  val address: String by addressAttr
  val endpoints: Set<TopologyEndpointEntity> by endpointsAttr

  companion object : DurableEntityType<RemoteFsdEndpointsEntity>(RemoteFsdEndpointsEntity::class, ::RemoteFsdEndpointsEntity) {
    val addressAttr = requiredValue("address", String.serializer())
    val endpointsAttr = manyRef<TopologyEndpointEntity>("endpoints")
  }
}

/**
 * The filesystem of some host the mirrored endpoints run on, or null when none is known yet. Only the process that mirrors
 * them holds the client that calls them (the implementation is transient); a process that sees the shared entities alone
 * (the supervisor's frontend) has no route to them, and gets null.
 */
val RemoteFsdEndpointsEntity.anyFilesystem: Filesystem?
  get() = endpoints.firstNotNullOfOrNull { Filesystem.lookup(it.runningOnHostId)?.takeIf { fs -> fs.fsService.serviceEntity.impl != null } }
