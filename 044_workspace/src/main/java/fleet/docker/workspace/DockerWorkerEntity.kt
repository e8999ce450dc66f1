/*
 * Declares the database entity for a docker worker tied to one host. The host id is indexed as
 * unique, so at most one worker entity exists per host. The worker is deleted with the entity it
 * references as provider. A transient attribute holds the flow of its docker states. The exec
 * service is looked up from the host id on every read and throws if that host has none.
 */
package fleet.docker.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.HostId
import fleet.common.ExecService
import fleet.common.fs.service
import fleet.docker.protocol.DockerState

import kotlinx.coroutines.flow.Flow

internal data class DockerWorkerEntity(override val eid: EID) : Entity {
  val hostId: HostId by HostIdAttr

  val stateFlow: Flow<DockerState> by StateFlowAttr

  /** The exec service of the host this worker runs docker on. */
  val execService: ExecService
    get() = requireNotNull(service<ExecService>(hostId)) { "No exec service on host $hostId" }

  companion object : EntityType<DockerWorkerEntity>(DockerWorkerEntity::class, ::DockerWorkerEntity) {
    val HostIdAttr = requiredValue("hostId", HostId.serializer(), Indexing.UNIQUE)
    val ProviderAttr = requiredRef<Entity>("provider", RefFlags.CASCADE_DELETE_BY)
    /**
     * Transient, so this flow lives only in memory; DockerWorkersManager casts it to
     * MutableSharedFlow to emit states into it.
     */
    val StateFlowAttr = requiredTransient<Flow<DockerState>>("stateFlow")

    // The same attributes under the names that the manager's closures use.
    @get:JvmName("getHostIdAttribute") val hostIdAttr get() = HostIdAttr
    @get:JvmName("getProviderAttribute") val providerAttr get() = ProviderAttr
    @get:JvmName("getStateFlowAttribute") val stateFlowAttr get() = StateFlowAttr
  }
}
