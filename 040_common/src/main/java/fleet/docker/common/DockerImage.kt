/*
 * A durable entity wrapping an EID that takes its id and name from DockerEntityWithName.
 */
package fleet.docker.common

import com.jetbrains.rhizomedb.EID
import fleet.kernel.DurableEntityType

data class DockerImage(override val eid: EID) : DockerEntityWithName {
  companion object : DurableEntityType<DockerImage>(
    DockerImage::class, ::DockerImage, DockerEntityWithName.Companion)
}
