package fleet.docker.common

import com.jetbrains.rhizomedb.RefFlags

import fleet.api.HostId
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

data class DockerContainer(override val eid: Int) : DockerEntityWithName {
  /**
   * Extends DockerEntityWithName, so containers also carry that type's attributes.
   */
  companion object : DurableEntityType<DockerContainer>(DockerContainer::class, ::DockerContainer, DockerEntityWithName) {
    val ImageAttr = requiredValue("image", String.serializer())
    val StatusAttr = requiredValue("status", DockerContainerStatus.serializer())
    /**
     * Stored as a list of Int; the order and duplicates are kept as given.
     */
    val PortsAttr = requiredValue("ports", ListSerializer(Int.serializer()))
    val FsdRequestedAttr = requiredValue("fsdRequested", Boolean.serializer())
    /**
     * Optional, unlike fsdRequested, so it may be absent even when fsd was requested.
     */
    val FsdHostIdAttr = optionalValue("fsdHostId", HostId.serializer())
    /**
     * CASCADE_DELETE removes the referenced logs entity together with this container.
     */
    val LogsAttr = optionalRef<RunNodeEntity>("logs", RefFlags.CASCADE_DELETE)
  }

  val image by ImageAttr

  val status by StatusAttr

  val ports by PortsAttr

  val fsdRequested by FsdRequestedAttr

  val fsdHostId by FsdHostIdAttr

  val logs by LogsAttr

}
