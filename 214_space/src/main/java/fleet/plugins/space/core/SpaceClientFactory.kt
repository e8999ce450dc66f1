package fleet.plugins.space.core

import circlet.platform.api.oauth.TokenInfo
import circlet.platform.workspaces.WorkspaceConfiguration
import circlet.platform.workspaces.WorkspaceManagerHost
import circlet.workspaces.WorkspaceManager
import fleet.common.oauth.OAuthToken
import io.ktor.client.HttpClient
import libraries.coroutines.extra.LifetimeSource
import runtime.persistence.Persistence

/**
 * Builds the workspace manager that signs in to one CodeCanvas server. The manager lives as long
 * as [lifetimeSource]; token renewal and failed sign-ins go through [host].
 */
object SpaceClientFactory {
  fun createSpaceWorkspaceManager(
    client: HttpClient,
    serverUrl: String,
    lifetimeSource: LifetimeSource,
    persistence: Persistence,
    host: WorkspaceManagerHost,
  ): WorkspaceManager = WorkspaceManager(WorkspaceConfiguration(serverUrl), host, lifetimeSource)
}

/**
 * The OAuth answer as the sign-in client's token. [OAuthToken.expiresIn] counts seconds from now;
 * zero means the server gave no expiry.
 */
fun OAuthToken.toSpaceToken(): TokenInfo = TokenInfo(
  accessToken = accessToken,
  refreshToken = refreshToken,
  expiresAtMillis = if (expiresIn > 0) System.currentTimeMillis() + expiresIn * 1000 else null,
)
