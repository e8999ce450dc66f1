package fleet.common.places

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

/**
 * The last chunk holds the remainder; an empty list emits nothing.
 */
internal class PlacesCollectPlacesWithSearchScopeClosure4x1x2<T> : suspend (List<T>) -> Flow<List<T>> {
  override suspend fun invoke(places: List<T>): Flow<List<T>> {
    // Emits the places in chunks of at most 300.
    return places.chunked(300).asFlow()
  }
}
