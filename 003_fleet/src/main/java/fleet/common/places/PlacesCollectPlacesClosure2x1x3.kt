/*
 * Suspends until a deferred reports whether an indexing service is available, then, only if it is,
 * sets the indexing-service flag on the place collection's session within a database change.
 */
package fleet.common.places

import com.jetbrains.rhizomedb.exists
import fleet.kernel.change
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

internal class PlacesCollectPlacesClosure2x1x3(
    private val hasIndexingService: CompletableDeferred<Boolean>,
    private val placeCollection: PlaceCollectionEntity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A false result leaves the session attribute unchanged.
        if (!hasIndexingService.await()) return

        // Flag the session as served by an indexing service, if both entities still exist.
        change {
            if (!placeCollection.exists()) return@change
            if (placeCollection.session.exists()) {
                set(placeCollection.session, PlaceCollectionSessionEntity.HasIndexingServiceAttr, true)
            }
        }
    }
}
