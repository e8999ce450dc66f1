/*
 * Exchanges a refresh token for an access token from the CodeCanvas OAuth server built from the
 * keychain key's account.
 */
package fleet.plugins.space

import fleet.common.oauth.OAuthResult
import fleet.common.oauth.OAuthServer
import fleet.common.oauth.issueAccessToken
import fleet.dock.api.KeychainKey

import io.ktor.client.HttpClient

internal suspend fun issueCodeCanvasAccessToken(httpClient: HttpClient, key: KeychainKey, refreshToken: String): OAuthResult {
  val server = OAuthServer.CodeCanvas(key.account)
  return issueAccessToken(httpClient, server, refreshToken)
}
