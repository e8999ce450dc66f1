package fleet.common.places

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.kernel.change
import kotlinx.coroutines.flow.FlowCollector

/**
 * Adds the places built from each chunk, with their filters and targets, to the session in one change.
 */
internal class PlacesCollectPlacesWithSearchScopeClosure4x1x3<T>(
  private val session: PlaceCollectionSessionEntity,
  private val placeFactory: ChangeScope.(T) -> PlaceEntity?,
) : FlowCollector<List<T>> {

  override suspend fun emit(smallChunk: List<T>) {
    change {
      // The session may have been retracted while the flow was producing chunks; writing to a
      // missing entity would fail, so the whole chunk is dropped instead.
      if (!session.exists()) return@change

      // Chunks are written in one change, so readers see a chunk's places with all their filters
      // and targets or none; null factory results are skipped.
      for (place in smallChunk.mapNotNull { placeFactory(it) }) {
        add(session, PlaceCollectionSessionEntity.placesAttr, place)
        place.filters.forEach { add(session, PlaceCollectionSessionEntity.filtersAttr, it) }
        place.targets.forEach { add(session, PlaceCollectionSessionEntity.targetsAttr, it) }
      }
    }
  }
}
