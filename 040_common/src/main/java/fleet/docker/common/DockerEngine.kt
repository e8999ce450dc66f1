/*
 * DockerEngine is a durable database entity identified by its EID. It records the host it runs on,
 * the containers and images it references, and an optional exec service. Each property reads its
 * attribute from the entity through a delegate. The containers, images and exec-service references
 * carry cascade-delete flags.
 */
package fleet.docker.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.HostId
import com.jetbrains.rhizomedb.EID
import fleet.common.ExecService
import fleet.common.fs.service
import fleet.kernel.DurableEntityType

data class DockerEngine(override val eid: EID) : Entity {

  companion object : DurableEntityType<DockerEngine>(DockerEngine::class, ::DockerEngine) {
    /**
     * Indexed, so engines can be looked up by the host they run on.
     */
    val runningOnHostIdAttr: Required<HostId> = requiredValue("runningOnHostId", HostId.serializer(), Indexing.INDEXED)
    val containersAttr: Many<DockerContainer> = manyRef("containers", RefFlags.CASCADE_DELETE)
    val imagesAttr: Many<DockerImage> = manyRef("images", RefFlags.CASCADE_DELETE)
    /**
     * The exec service docker runs through; an engine made without one uses the one of its host.
     */
    val execServiceAttr: Optional<ExecService> = optionalRef("execService", RefFlags.CASCADE_DELETE_BY)
  }

  val runningOnHostId: HostId by runningOnHostIdAttr
  val containers: Set<DockerContainer> by containersAttr
  val images: Set<DockerImage> by imagesAttr
  /**
   * requireNotNull throws an IllegalArgumentException naming the host when the attribute is unset
   * and the host has no ExecService either.
   */
  val execService: ExecService
    get() = this[execServiceAttr] ?: requireNotNull(service<ExecService>(runningOnHostId)) { "No exec service on host $runningOnHostId" }
}
