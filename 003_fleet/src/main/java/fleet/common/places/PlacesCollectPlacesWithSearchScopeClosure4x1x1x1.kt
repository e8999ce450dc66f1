package fleet.common.places

import com.jetbrains.rhizomedb.ChangeScope

/**
 * Marks the session as backed by an indexing service.
 */
internal class PlacesCollectPlacesWithSearchScopeClosure4x1x1x1(
  private val session: PlaceCollectionSessionEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    with(change) {
      session[PlaceCollectionSessionEntity.HasIndexingServiceAttr] = true
    }
  }
}
