/*
 * Re-runs a text query over one document's current text and reconciles the results with the places
 * already shown in a search view. New matches are written in batched database changes, places
 * whose identity is no longer found are removed in batches, and places whose line preview changed
 * are updated one by one. The shared foundItems reference holds the previous run's identity set,
 * which this run diffs against and then replaces.
 */
package fleet.frontend.ui.places.searchView

import andel.text.Text
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlaceEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.editor.processOccurrences
import fleet.frontend.places.FindInPathItem
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.change
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class SearchWorkerSearchInDocumentClosure3x2(
  val workspaceDir: FileAddress?,
  val query: TextSearchQuery,
  val foundItems: AtomicReference<Set<SearchItemIdentity>?>,
  val placeCollection: PlaceCollectionEntity,
  val fileDescriptor: FileDescriptor,
  val fileName: String,
  val view: SearchViewEntity,
) : suspend (Text) -> Unit {
  override suspend operator fun invoke(text: Text) {
    // Runs without cancellation so that, once started, the database changes and the final
    // foundItems update are not cut short.
    withContext(NonCancellable) {
      val freshlyFoundItems = mutableMapOf<SearchItemIdentity, FindInPathItem>()
      val workspaceDirs = workspaceDir?.let { listOf(it) } ?: emptyList()
      val addedItems = mutableListOf<FindInPathItem>()
      // The callback gets the maps and lists that the code below reads as this pass's results.
      text.processOccurrences(query, 0L, null, SearchWorkerSearchInDocumentClosure3x2x1x1(
        fileDescriptor,
        fileName, text,
        workspaceDir, workspaceDirs,
        freshlyFoundItems,
        foundItems,
        addedItems
      ))
      // Each transaction carries at most 256 items; 600 new items become three changes of 256, 256
      // and 88.
      for (chunk in addedItems.chunked(256)) {
        change(SearchWorkerSearchInDocumentClosure3x2x1x2(chunk, placeCollection, view, query))
      }

      // Previous identities minus current ones, e.g. {a,b,c} minus {b,c,d} gives {a}; the !!
      // throws if no previous set was stored.
      val deletedItems = foundItems.get()!! - freshlyFoundItems.keys
      val deletedPlaces = ArrayList<PlaceEntity>()
      for (place in placeCollection.session.places) {
        // Skips places no longer present in the database.
        if (exists(place)) {
          val placeIdentity = searchItemIdentity(place)
          if(placeIdentity in deletedItems) {
            deletedPlaces.add(place)
          }
          // A place that is still matched but whose preview text differs gets its own change.
          freshlyFoundItems[placeIdentity]?.let { freshItem ->
            if (freshItem.match.linePreview != place.linePreview) {
              change(SearchWorkerSearchInDocumentClosure3x2x1x3x1(place, freshItem))
            }
          }
        }
      }
      for (chunk in deletedPlaces.chunked(256)) {
        change(SearchWorkerSearchInDocumentClosure3x2x1x4(chunk))
      }
      // Stored so that the next run can diff against it.
      foundItems.set(freshlyFoundItems.keys)
    }
  }
}
