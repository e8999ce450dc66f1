/*
 * Suspending function object that collects the places flow, passing each emitted value to a
 * collector built from the place collection and factory.
 */
package fleet.common.places

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

// Collects the given places flow into the place collection.
internal class PlacesCollectPlacesClosure2x1x1(
  private val places: Flow<Any?>,
  private val placeCollection: PlaceCollectionEntity,
  private val placeFactory: (place: Any?, preview: Any?) -> Any?,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Suspends until the flow completes or the calling coroutine is cancelled.
    places.collect(PlacesCollectPlacesClosure2x1x1x1(placeCollection, placeFactory))
  }
}
