/*
 * Maps a place-collection interline entity to its place collection, or returns null when that
 * entity no longer exists in the database.
 */
package fleet.frontend.places

import com.jetbrains.rhizomedb.exists
import fleet.common.places.PlaceCollectionEntity

internal object PlacesPurgeObsoletePlacesCollectionsClosure1x3 : (PlaceCollectionInterlineEntity) -> PlaceCollectionEntity? {
  override fun invoke(it: PlaceCollectionInterlineEntity): PlaceCollectionEntity? {
    return if (it.exists()) it.placeCollection else null
  }
}
