/*
 * Deletes the place collection that owns a given place, following place to session and session to
 * collection.
 */
package fleet.frontend.places

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlaceCollectionSessionEntity
import fleet.common.places.PlaceEntity
import fleet.kernel.SharedChangeScope

internal class PlacesNavigateAndCloseClosure2x1(private val place: PlaceEntity) : (SharedChangeScope) -> Unit? {
  override fun invoke(change: SharedChangeScope): Unit? {
    // If either lookup finds nothing, the result is null and nothing is deleted.
    return entityOnNonUniqueAttribute(PlaceCollectionSessionEntity.placesAttr, place)?.let { session ->
      entityOnNonUniqueAttribute(PlaceCollectionEntity.sessionAttr, session)?.let { change.delete(it) }
    }
  }
}
