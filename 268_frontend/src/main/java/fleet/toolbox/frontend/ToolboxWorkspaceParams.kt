/*
 * Serializable parameters that name a workspace by its id and an optional path.
 */
package fleet.toolbox.frontend

import fleet.api.ProtocolPath
import kotlinx.serialization.Serializable

@Serializable
internal data class ToolboxWorkspaceParams(
  val workspaceId: String,
  val workspacePath: ProtocolPath?,
)
