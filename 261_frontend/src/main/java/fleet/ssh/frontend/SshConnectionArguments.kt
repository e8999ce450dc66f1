/*
 * Holds the settings for one SSH connection as a serializable value; only host is required, and
 * every other field defaults to null.
 */
package fleet.ssh.frontend

import fleet.api.WorkspaceId
import fleet.util.UID
import kotlinx.serialization.Serializable

/**
 * Equality covers all seven fields, so copies differing only in displayName compare unequal.
 */
@Serializable
data class SshConnectionArguments(
  val host: String,
  val username: String? = null,
  val port: Int? = null,
  val workspaceId: WorkspaceId? = null,
  val identityFile: String? = null,
  val displayName: String? = null,
  val hostId: UID? = null,
)
