/*
 * Serializable record of an optional workspace id, which is null when not given.
 */
package fleet.localSupervisor.frontend

import fleet.api.WorkspaceId

import kotlinx.serialization.Serializable

@Serializable
internal data class LocalSupervisorData(
  val workspaceId : WorkspaceId? = null
)
