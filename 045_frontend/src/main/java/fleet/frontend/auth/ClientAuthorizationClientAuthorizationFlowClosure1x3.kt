/*
 * Wraps an HTTP client, a refresh token and the Space OAuth options into a suspending function
 * that exchanges the token for a Space access token.
 */
package fleet.frontend.auth

import fleet.api.auth.SpaceAuthOptions
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope

internal class ClientAuthorizationClientAuthorizationFlowClosure1x3(private val httpClient: HttpClient, private val refreshToken: String, private val oauth: SpaceAuthOptions) : suspend (CoroutineScope) -> SpaceResult {
  override suspend fun invoke(scope: CoroutineScope): SpaceResult {
    return issueSpaceAccessToken(httpClient, refreshToken, oauth.spaceInstance, oauth.workspaceId)
  }
}
