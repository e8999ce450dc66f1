/*
 * Searches a single document for the query. For the items found, it deletes the matching places
 * from the place collection's session, inside a saga in the plugin scope.
 */
package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.exists
import fleet.common.document.DocumentEntity
import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import kotlinx.coroutines.CoroutineScope

internal class SearchWorkerUnownedDocumentsWorkerClosure3x1(
  private val view: SearchViewEntity,
  private val query: TextSearchQuery,
  private val document: DocumentEntity,
  private val placeCollection: PlaceCollectionEntity,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    searchInDocument(
      view,
      query,
      document,
      placeCollection,
      emptySet(),
      null
    ) { foundItems ->
      // Places of the found items are deleted in chunks of 256 per change
      pluginScope.saga {
        // The collection may no longer exist by the time the saga runs, and in that case nothing
        // is deleted.
        if (exists(placeCollection)) {
          // A place matches when its searchItemIdentity is in foundItems. For example, 600 matches
          // become three changes of 256, 256 and 88 deletions.
          placeCollection.session.places
            .filter { place -> foundItems.contains(place.searchItemIdentity()) }
            .chunked(256)
            .forEach { chunk ->
              change {
                chunk.forEach { place -> delete(place) }
              }
            }
        }
      }
    }
  }
}
