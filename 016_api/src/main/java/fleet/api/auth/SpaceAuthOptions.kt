package fleet.api.auth

import fleet.api.WorkspaceId
import kotlinx.serialization.Serializable

/** What a workspace offers for signing in through its Space organization: the organization's address and the workspace. */
@Serializable
data class SpaceAuthOptions(val spaceInstance: String, val workspaceId: WorkspaceId)
