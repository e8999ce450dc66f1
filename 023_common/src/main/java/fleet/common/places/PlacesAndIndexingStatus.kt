package fleet.common.places

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow

/**
 * The places a search finds, and whether a service that is still indexing took part in it (completed once known).
 */
data class PlacesAndIndexingStatus<T>(
  val places: Flow<T>,
  val hasIndexingService: CompletableDeferred<Boolean>,
)
