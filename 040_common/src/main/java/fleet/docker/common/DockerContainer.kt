/*
 * Describes a Docker container as a durable entity: the companion registers typed attributes, and
 * each instance property reads one of them for the entity with this eid.
 */
package fleet.docker.common

import com.jetbrains.rhizomedb.RefFlags

import fleet.api.HostId
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

data class DockerContainer(override val eid: Int) : DockerEntityWithName {
  /**
   * Passing DockerEntityWithName makes containers inherit that type's attributes as well.
   */
  companion object : DurableEntityType<DockerContainer>(DockerContainer::class, ::DockerContainer, DockerEntityWithName) {
    val imageAttr = requiredValue("image", String.serializer())
    val statusAttr = requiredValue("status", DockerContainerStatus.serializer())
    val portsAttr = requiredValue("ports", ListSerializer(Int.serializer()))
    val fsdRequestedAttr = requiredValue("fsdRequested", Boolean.serializer())
    /**
     * Optional attributes may be absent, so their properties can be null.
     */
    val fsdHostIdAttr = optionalValue("fsdHostId", HostId.serializer())
    /**
     * The CASCADE_DELETE flag removes the referenced logs node together with the container.
     */
    val logsAttr = optionalRef<RunNodeEntity>("logs", RefFlags.CASCADE_DELETE)
  }

  val image by imageAttr

  val status by statusAttr

  val ports by portsAttr

  val fsdRequested by fsdRequestedAttr

  val fsdHostId by fsdHostIdAttr

  val logs by logsAttr

}
