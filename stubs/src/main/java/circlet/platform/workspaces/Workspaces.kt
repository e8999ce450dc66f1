// Stands in for the sign-in core of the team-tools client; there is no server to sign in to in this build.
package circlet.platform.workspaces

import circlet.platform.api.oauth.TokenInfo

/** The server a workspace manager signs in to. */
data class WorkspaceConfiguration(val server: String)

/** What a workspace manager asks of the program that hosts it. */
abstract class WorkspaceManagerHost {
  /** Called when the server rejects the credentials. */
  open suspend fun authFailed(status: String?, message: String?) {}

  /** A fresh token for [token]; renewing needs the sign-in server, which is not available here. */
  open suspend fun refreshToken(token: TokenInfo, wsConfig: WorkspaceConfiguration): TokenInfo =
    throw IllegalStateException("Cannot renew the token: no sign-in server is available for ${wsConfig.server}")
}

/** Holds the signed-in state of one server. */
abstract class CoreWorkspaceManager(val wsConfig: WorkspaceConfiguration, val host: WorkspaceManagerHost) {
  /** Drops the signed-in state. */
  abstract suspend fun signOut(notifyServer: Boolean, force: Boolean = false)
}
