package fleet.plugins.space

import fleet.common.oauth.OAuthResult
import fleet.dock.api.KeychainKey
import fleet.kernel.plugins.getApi
import fleet.util.UID
import fleet.util.async.catching

import io.ktor.client.HttpClient

import kotlinx.coroutines.flow.FlowCollector

internal class SpaceAccountCollector(
  private val id: UID,
  private val httpClient : HttpClient
) : FlowCollector<Map.Entry<KeychainKey, String>> {

  //for each new account, get the token and login
  override suspend fun emit(value: Map.Entry<KeychainKey, String>) {
    // Each entry pairs a keychain key with its stored refresh token; the key's account is the one
    // logged in.
    val (key, refreshToken) = value
    logger.debug("CodeCanvas account worker $id collect ${key.account}")

    val result = catching {
      issueCodeCanvasAccessToken(httpClient, key, refreshToken)
    }
    // A null result means issueCodeCanvasAccessToken threw, so the failure is logged with the caught
    // exception instead of an OAuth error.
    when (val tokenResult = result.getOrNull()) {
      is OAuthResult.Success -> {
        getApi<SpaceAPI>().accountService.login(key.account, tokenResult.token)
      }
      is OAuthResult.Error -> {
        logger.error("can't get access token for ${key.account}: ${tokenResult.error.description}")
      }
      null -> {
        logger.error(
          result.exceptionOrNull(),
          "can't get access token for ${key.account}"
        )
      }
    }
  }

}

/** The collector of the stored tokens, under the name the worker that signs the accounts in gives it. */
internal typealias SpaceAccountTokenCollector = SpaceAccountCollector
