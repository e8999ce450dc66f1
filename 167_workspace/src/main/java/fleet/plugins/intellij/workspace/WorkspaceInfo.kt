/*
 * Bundles a workspace's id and host id with its network address.
 */
package fleet.plugins.intellij.workspace

import fleet.api.HostId
import fleet.api.WorkspaceId

/**
 * Equality compares all four fields.
 */
data class WorkspaceInfo(
  val workspaceId: WorkspaceId,
  val workspaceHostId: HostId,
  val ip: String,
  val port: Int,
)
