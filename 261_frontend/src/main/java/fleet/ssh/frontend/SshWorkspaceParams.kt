package fleet.ssh.frontend

import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import kotlinx.serialization.Serializable

/**
 * The workspace to launch on an SSH host: its id, and the folder on the host that it opens (null for an empty
 * workspace).
 */
@Serializable
data class SshWorkspaceParams(
  val workspaceId: WorkspaceId,
  val directory: ProtocolPath? = null,
)
