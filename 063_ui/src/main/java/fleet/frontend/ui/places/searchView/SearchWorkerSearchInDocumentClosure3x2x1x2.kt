package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlaceCollectionSessionEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import fleet.frontend.places.SearchViewEntity

/** Adds a place for each item of the chunk to the results, unless the results or the view are gone meanwhile. */
internal class SearchWorkerSearchInDocumentClosure3x2x1x2(
  private val chunk: List<FindInPathItem>,
  private val placeCollection: PlaceCollectionEntity,
  private val view: SearchViewEntity,
  private val query: TextSearchQuery,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    if (!placeCollection.exists() || !view.exists()) return
    val session = placeCollection.session
    for (item in chunk) {
      change.add(session, PlaceCollectionSessionEntity.placesAttr, createPlaceFromFindInPathItem(change, view.internPool, query, item))
    }
  }
}
