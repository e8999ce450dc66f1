package fleet.ai.frontend.auth.enterprise

import fleet.util.async.catching
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

// Fetches the token for each Toolbox App path and keeps re-fetching it, waiting until it
// needs refreshing after a success or backing off after a failure.
internal class TokenStateCollector<T>(
  private val downstream: FlowCollector<TbaTokenResult?>,
) : FlowCollector<T> {

  override suspend fun emit(value: T) {
    // A null path emits null once and ends, so the stored token is cleared until a new path
    // arrives.
    val path = value as String? ?: run {
      downstream.emit(null)
      return
    }

    var failCounter = 0
    while (true) {
      // A fetch that throws counts as a failure, so the loop keeps going.
      val tokenResult = catching { path.getAuthToken() }.getOrElse {
        TbaTokenResult.Failure.GenericError("Failed to get token from TBA: ${it.message}", it)
      }

      // A successful token waits until it needs refreshing, but never less than the minimum delay.
      val refreshDelay = when (tokenResult) {
        is TbaTokenResult.Success -> {
          failCounter = 0
          (tokenResult.token.nowValidAndFreshEnoughFor())
            .coerceAtLeast(tokenRefreshOnExpirationMinimumDelay)
        }
        is TbaTokenResult.Failure -> {
          // The counter grows with each consecutive failure, lengthening the retry delay; a
          // success resets it.
          tokenRefreshRetryOnErrorDelay(failCounter++)
        }
      }

      downstream.emit(tokenResult)
      delay(refreshDelay)
    }
  }
}
