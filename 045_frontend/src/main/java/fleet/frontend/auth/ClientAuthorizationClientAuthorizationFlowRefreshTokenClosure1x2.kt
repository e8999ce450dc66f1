/*
 * Suspending function that exchanges an existing refresh token for a Space access token, using the
 * Space instance and workspace id from the OAuth options.
 */
package fleet.frontend.auth

import fleet.api.auth.SpaceAuthOptions
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope

internal class ClientAuthorizationClientAuthorizationFlowRefreshTokenClosure1x2(private val httpClient: HttpClient, private val existingRefreshToken: String, private val oauth: SpaceAuthOptions) : suspend (CoroutineScope) -> SpaceResult {
  override suspend fun invoke(scope: CoroutineScope): SpaceResult {
    return issueSpaceAccessToken(httpClient, existingRefreshToken, oauth.spaceInstance, oauth.workspaceId)
  }
}
