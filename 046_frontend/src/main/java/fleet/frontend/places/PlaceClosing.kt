package fleet.frontend.places

import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.exists
import fleet.common.places.PlaceEntity

/** Removes the place's range marker from its document, then the place; runs in the current change. */
fun PlaceEntity.closePlace() {
  rangeMarker?.takeIf { it.exists() }?.delete()
  if (exists()) delete()
}
