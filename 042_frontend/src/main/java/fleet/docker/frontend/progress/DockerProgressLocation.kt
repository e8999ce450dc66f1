package fleet.docker.frontend.progress

import fleet.docker.common.progress.DockerBuildProgressId
import kotlinx.serialization.Serializable

/**
 * Where the build progress view points: the build whose output it shows.
 */
@Serializable
data class DockerProgressLocation(val dockerProgressId: DockerBuildProgressId)
