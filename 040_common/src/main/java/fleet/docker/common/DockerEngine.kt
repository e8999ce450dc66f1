package fleet.docker.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.HostId
import fleet.kernel.DurableEntityType

data class DockerEngine(override val eid: EID) : Entity {

  companion object : DurableEntityType<DockerEngine>(DockerEngine::class, ::DockerEngine) {
    /**
     * Indexed so engines can be looked up by the host they run on.
     */
    val RunningOnHostIdAttr: Required<HostId> = requiredValue("runningOnHostId", HostId.serializer(), Indexing.INDEXED)
    /**
     * Deleting the engine also deletes its containers and images.
     */
    val ContainersAttr: Many<DockerContainer> = manyRef("containers", RefFlags.CASCADE_DELETE)
    val ImagesAttr: Many<DockerImage> = manyRef("images", RefFlags.CASCADE_DELETE)
  }

  val runningOnHostId: HostId by RunningOnHostIdAttr
  val containers: Set<DockerContainer> by ContainersAttr
  val images: Set<DockerImage> by ImagesAttr
}
