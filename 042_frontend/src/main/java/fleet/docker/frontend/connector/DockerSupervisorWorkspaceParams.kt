package fleet.docker.frontend.connector

import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import kotlinx.serialization.Serializable

/**
 * The workspace to launch in the container: its id, the container ports to forward, and the project
 * folder inside the container (null for none).
 */
@Serializable
data class DockerSupervisorWorkspaceParams(
  val workspaceId: WorkspaceId,
  val forwardedPorts: List<Int>,
  val projectDir: ProtocolPath?,
)
