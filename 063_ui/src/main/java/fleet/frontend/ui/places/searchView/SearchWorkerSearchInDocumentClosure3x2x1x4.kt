package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.places.PlaceEntity

/** Deletes the places of the chunk that still exist. */
internal class SearchWorkerSearchInDocumentClosure3x2x1x4(private val chunk: List<PlaceEntity>) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    for (place in chunk) {
      if (place.exists()) change.delete(place)
    }
  }
}
