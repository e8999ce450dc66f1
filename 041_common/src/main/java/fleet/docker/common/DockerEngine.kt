/*
 * Declares a durable database entity for a Docker engine that must point to exactly one
 * ExecService and may own any number of containers and images, each read through a delegated
 * attribute defined in the companion object.
 */
package fleet.docker.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.ExecService
import fleet.kernel.DurableEntityType

data class DockerEngine(override val eid: Int) : Entity {
  val execService: ExecService by ExecServiceAttr

  val containers: Set<DockerContainer> by ContainersAttr

  val images: Set<DockerImage> by ImagesAttr

  companion object : DurableEntityType<DockerEngine>(DockerEngine::class, ::DockerEngine) {
    val ExecServiceAttr = requiredRef<ExecService>("execService", RefFlags.CASCADE_DELETE_BY)
    val ContainersAttr = manyRef<DockerContainer>("containers", RefFlags.CASCADE_DELETE)
    val ImagesAttr = manyRef<DockerImage>("images", RefFlags.CASCADE_DELETE)
  }
}
