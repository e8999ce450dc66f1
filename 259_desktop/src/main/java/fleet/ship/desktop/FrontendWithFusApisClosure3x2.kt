package fleet.ship.desktop

import fleet.reporting.fus.api.FusApi
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the body of withFusApis inside both usage statistics apis; withFus has put each api into the coroutine
 * context, so the body finds them there.
 */
internal class FrontendWithFusApisClosure3x2(
  private val body: suspend CoroutineScope.() -> Unit,
) : suspend (CoroutineScope, FusApi) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, fusApi: FusApi) {
    scope.body()
  }
}
