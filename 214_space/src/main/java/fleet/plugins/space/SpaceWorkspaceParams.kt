package fleet.plugins.space

import kotlinx.serialization.Serializable

/**
 * Names the remote workspace a ship connects to: the space workspace and the workspace id.
 */
@Serializable
data class SpaceWorkspaceParams(
  val spaceId: String,
  val workspaceId: String,
)
