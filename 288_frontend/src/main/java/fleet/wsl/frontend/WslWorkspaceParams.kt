package fleet.wsl.frontend

import fleet.api.WorkspaceId
import kotlinx.serialization.Serializable

/** What a workspace in a WSL distribution is opened with: its id and, when given, its directory there. */
@Serializable
data class WslWorkspaceParams(val workspaceId: WorkspaceId, val directory: String? = null)
