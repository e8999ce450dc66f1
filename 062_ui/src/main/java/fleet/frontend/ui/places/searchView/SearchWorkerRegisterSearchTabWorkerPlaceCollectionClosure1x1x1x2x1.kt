/*
 * Stateless function object that ignores both its change scope and Unit argument and always
 * returns null.
 */
package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.places.PlaceEntity

internal object SearchWorkerRegisterSearchTabWorkerPlaceCollectionClosure1x1x1x2x1 : (ChangeScope, Unit) -> PlaceEntity? {
  override fun invoke(collectPlaces: ChangeScope, it: Unit): PlaceEntity? = null
}
