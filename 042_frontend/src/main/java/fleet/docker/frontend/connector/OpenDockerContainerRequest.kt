package fleet.docker.frontend.connector

import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import fleet.docker.frontend.ssh.SshConnectionSettings
import kotlinx.serialization.Serializable

/**
 * Asks to open a workspace inside a running container. A null workspaceId gets a fresh one; a null
 * projectDir opens no project folder; sshConnectionSettings is set when docker runs on a remote
 * machine.
 */
@Serializable
data class OpenDockerContainerRequest(
  val containerId: String,
  val shutdownAction: ShutdownAction,
  val forwardedPorts: List<Int>,
  val sshConnectionSettings: SshConnectionSettings?,
  val workspaceId: WorkspaceId?,
  val projectDir: ProtocolPath?,
)
