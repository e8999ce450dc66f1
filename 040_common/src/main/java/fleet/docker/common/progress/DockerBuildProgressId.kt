/*
 * Typed wrapper around a UID, encoded through DockerBuildProgressIdSerializer.
 */
package fleet.docker.common.progress

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable(with = DockerBuildProgressIdSerializer::class)
data class DockerBuildProgressId(val uid: UID)
