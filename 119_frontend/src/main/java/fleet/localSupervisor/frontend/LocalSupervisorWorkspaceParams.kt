package fleet.localSupervisor.frontend

import fleet.api.WorkspaceId
import kotlinx.serialization.Serializable

@Serializable
data class LocalSupervisorWorkspaceParams(val workspaceId: WorkspaceId, val path: String? = null) {
  // Identity is the workspace id alone; the path is not compared.
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is LocalSupervisorWorkspaceParams) return false
    return workspaceId == other.workspaceId
  }

  /**
   * Hashes only workspaceId to stay consistent with equals, so values differing only in path share
   * a hash.
   */
  override fun hashCode(): Int = workspaceId.hashCode()
}
