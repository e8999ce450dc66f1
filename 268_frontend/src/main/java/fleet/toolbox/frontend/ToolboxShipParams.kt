package fleet.toolbox.frontend

import kotlinx.serialization.Serializable

/**
 * What the Toolbox supervisor is asked to open: the remote [host], and the [workspace] there; a null workspace opens
 * the host without one.
 */
@Serializable
internal data class ToolboxShipParams(
  val host: ToolboxRemoteHostId,
  val workspace: ToolboxWorkspaceParams?,
)
