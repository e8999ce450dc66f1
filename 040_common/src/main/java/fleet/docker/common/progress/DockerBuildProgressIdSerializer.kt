/*
 * Encodes DockerBuildProgressId as its bare UID, unwrapping on write and rewrapping on read, so
 * the serialized form equals a plain UID.
 */
package fleet.docker.common.progress

import fleet.util.UID
import fleet.util.serialization.DataSerializer

class DockerBuildProgressIdSerializer : DataSerializer<DockerBuildProgressId, UID>(UID.serializer()) {
  override fun toData(value: DockerBuildProgressId): UID = value.uid
  override fun fromData(data: UID): DockerBuildProgressId = DockerBuildProgressId(data)
}
