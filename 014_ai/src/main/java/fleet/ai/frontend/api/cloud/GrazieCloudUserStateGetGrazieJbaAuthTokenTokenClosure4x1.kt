/*
 * Fetches a new Grazie token for the captured JBA user. It is shaped as a suspend function that
 * fits the block parameter of withGrazieCloudLoginProgress.
 */
package fleet.ai.frontend.api.cloud

import fleet.ai.frontend.api.Result
import fleet.authentication.JbaUser
import kotlinx.coroutines.CoroutineScope

internal class GrazieCloudUserStateGetGrazieJbaAuthTokenTokenClosure4x1(
  private val user: JbaUser,
) : suspend (CoroutineScope, GrazieCloudLoginProgressEntity) -> Result<UrlTiedGrazieToken, GrazieTokenUpdateError.AiServiceUnavailable> {
  override suspend fun invoke(
    scope: CoroutineScope,
    entity: GrazieCloudLoginProgressEntity,
  ): Result<UrlTiedGrazieToken, GrazieTokenUpdateError.AiServiceUnavailable> {
    // An unresolved cloud URL ends the call with AiServiceUnavailable before any token is
    // requested.
    val url = when (val state = obtainGrazieCloudUrlState()) {
      is GrazieCloudUrlState.Resolved -> state.url
      is GrazieCloudUrlState.Unresolved -> return Result.Error(GrazieTokenUpdateError.AiServiceUnavailable)
    }

    val fetchedToken = user.obtainNewToken(url)
    return Result.Ok(fetchedToken)
  }
}
