// Stands in for the team-tools workspace manager: signing in needs the sign-in server, which this build has none of.
package circlet.workspaces

import circlet.client.api.TD_MemberProfile
import circlet.platform.api.oauth.TokenInfo
import circlet.platform.client.KCircletClient
import circlet.platform.workspaces.CoreWorkspaceManager
import circlet.platform.workspaces.WorkspaceConfiguration
import circlet.platform.workspaces.WorkspaceManagerHost
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import libraries.coroutines.extra.Lifetime

/** A signed-in workspace: its client and the signed-in member. */
class Workspace(val client: KCircletClient, val me: StateFlow<TD_MemberProfile>)

class WorkspaceManager(
  wsConfig: WorkspaceConfiguration,
  host: WorkspaceManagerHost,
  val lifetime: Lifetime,
) : CoreWorkspaceManager(wsConfig, host) {
  private val current = MutableStateFlow<Workspace?>(null)

  /** The signed-in workspace, null while signed out. */
  val workspace: StateFlow<Workspace?> get() = current

  val currentWorkspace: Workspace get() = current.value ?: throw IllegalStateException("Not signed in to ${wsConfig.server}")

  /** Signing in checks [token] with the server and loads the member profile; no server is available here, so it fails. */
  suspend fun signInWithToken(token: TokenInfo) {
    throw IllegalStateException("Cannot sign in: no sign-in server is available for ${wsConfig.server}")
  }

  override suspend fun signOut(notifyServer: Boolean, force: Boolean) {
    current.value = null
  }
}
