/*
 * Keeps SSH connection arguments in an older serialized shape, with user and host joined in one
 * string, and converts them to the newer form with separate host and username.
 */
package fleet.ssh.frontend

import fleet.api.WorkspaceId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("DEPRECATION")
@Serializable
@SerialName("SshConnectionArguments")
data class SshConnectionArgumentsOld(
  val connectionString: String,
  val port: Int?,
  val workspaceId: WorkspaceId,
  val identityFile: String? = null,
) {
  fun toNewFormat() : SshConnectionArguments  {
    // Limit 2 splits at the first '@' only, so "a@b@c" gives username "a" and host "b@c"; without
    // any '@' the username becomes empty.
    val userAndHost = connectionString.split('@', limit = 2)
    val (host, username) = if (userAndHost.size == 2) {
      userAndHost[1] to userAndHost[0]
    }
    else {
      userAndHost[0] to ""
    }
    return SshConnectionArguments(host = host, username = username, port = port, workspaceId = workspaceId, identityFile = identityFile)
  }
}
