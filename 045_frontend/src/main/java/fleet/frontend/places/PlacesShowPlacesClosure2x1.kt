/*
 * Change step that deletes the given existing place-collection interline entity.
 */
package fleet.frontend.places

import com.jetbrains.rhizomedb.ChangeScope

internal class PlacesShowPlacesClosure2x1(private val existing: PlaceCollectionInterlineEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.delete(existing)
  }
}
