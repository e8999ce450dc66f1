/*
 * Waits for a deferred flag and, only when it completes as true, runs a change built from the
 * session.
 */
package fleet.common.places

import fleet.kernel.change
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

internal class PlacesCollectPlacesWithSearchScopeClosure4x1x1(
  private val hasIndexingService: CompletableDeferred<Boolean>,
  private val session: PlaceCollectionSessionEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Suspends until the deferred completes; if it completes with an exception, await rethrows it
    // and no change runs.
    if (hasIndexingService.await()) {
      change(PlacesCollectPlacesWithSearchScopeClosure4x1x1x1(session))
    }
  }
}
