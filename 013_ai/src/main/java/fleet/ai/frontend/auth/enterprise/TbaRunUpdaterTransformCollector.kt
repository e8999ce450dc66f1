package fleet.ai.frontend.auth.enterprise

import fleet.util.async.catching
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * For each toolbox path coming from upstream, keeps fetching the token and emitting it, waiting
 * until it needs a refresh or retrying after an error. Values that are not paths are skipped.
 */
internal class TbaRunUpdaterTransformCollector<T>(
  private val collector: FlowCollector<TbaTokenResult>,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    val path = value as? String ?: return
    while (true) {
      // A fetch that throws counts as a failure, so the loop keeps going.
      val tokenResult = catching { path.getAuthToken() }.getOrElse {
        TbaTokenResult.Failure.GenericError("Failed to get token from TBA: ${it.message}", it)
      }
      val refreshDelay = when (tokenResult) {
        is TbaTokenResult.Success -> tokenResult.token.nowValidAndFreshEnoughFor().coerceAtLeast(tokenRefreshOnExpirationMinimumDelay)
        is TbaTokenResult.Failure -> tokenRefreshRetryOnErrorDelay(0)
      }
      collector.emit(tokenResult)
      delay(refreshDelay)
    }
  }
}
