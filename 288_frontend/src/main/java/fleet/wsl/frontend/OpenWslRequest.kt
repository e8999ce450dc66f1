/*
 * Serializable request naming a WSL target and, optionally, a workspace.
 */
package fleet.wsl.frontend

import fleet.api.WorkspaceId

import kotlinx.serialization.Serializable

@Serializable
data class OpenWslRequest(val wslId: WslId, val workspaceId: WorkspaceId? = null)
