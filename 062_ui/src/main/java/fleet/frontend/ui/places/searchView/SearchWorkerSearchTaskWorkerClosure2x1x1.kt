/*
 * Applies a batch of search session updates to the place collection inside one change. Each match
 * addition or deletion goes into a per-document item set when its file has one, and otherwise goes
 * straight into the session's places. Stale, start and complete signals update the view's stale
 * set and the session's inflight and finished counters. Open-document updates register buffers for
 * newly open documents. For documents that are no longer open, their buffered items are merged
 * into the session places and their jobs are queued in documentJobsToRemove. storageIndex (address
 * to document) and fsdItemsStorage (document to address and items) are added to and removed from
 * together.
 */
package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getRequired

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlaceCollectionSessionEntity
import fleet.common.places.getFileDescriptor
import fleet.common.util.getFileAddress
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import fleet.frontend.places.SearchItem
import fleet.frontend.places.SearchTask
import fleet.frontend.places.SearchViewEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Applies a batch of search session updates to the place collection within a change.
internal class SearchWorkerSearchTaskWorkerClosure2x1x1(
  private val updates: List<SearchSessionUpdate>,
  private val storageIndex: HashMap<FileAddress, DocumentEntity>,
  private val placeCollection: PlaceCollectionEntity,
  private val view: SearchViewEntity,
  private val query: TextSearchQuery,
  private val sessionId: Int,
  private val fsdItemsStorage: HashMap<DocumentEntity, Pair<FileAddress, MutableSet<FindInPathItem>>>,
  private val searchInDocumentJobs: MutableMap<DocumentEntity, Job>,
  private val coroutineScope: CoroutineScope,
  private val searchTask: SearchTask,
  private val documentJobsToRemove: MutableList<Job>,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // Updates are applied in list order, so an add followed by a delete of the same item in one
    // batch cancels out.
    updates.forEach { delta ->
      when (delta) {
        is SearchSessionUpdate.FsdItem -> {
          when (val item = delta.item) {
            is SearchItem.Add -> {
              // The lookup goes from address to document to the buffered item set, and a null at
              // either step falls through to the run block.
              storageIndex[item.addition.match.fileDescriptor.getFileAddress()]?.let { document -> fsdItemsStorage[document]?.second }
              ?.apply {
                add(item.addition)
              } ?: run {
                // The file has no buffer, so a place is built from the item and added to the
                // session right away.
                scope.add(placeCollection.session, PlaceCollectionSessionEntity.placesAttr, createPlaceFromFindInPathItem(scope, view.internPool, query, item.addition))
              }
            }
            is SearchItem.Delete -> {
              // The identity is computed once and reused for the buffer's removeIf or the filter
              // over the session places.
              val id = searchItemIdentity(item.deletion)
              storageIndex[item.deletion.match.fileDescriptor.getFileAddress()]?.let { document -> fsdItemsStorage[document]?.second }
              ?.apply {
                removeIf(SearchWorkerSearchTaskWorkerClosure2x1x1x2x1(id))
              }
              ?: placeCollection.session.places.filter {
                searchItemIdentity(it) == id
              }.forEach {
                scope.remove(placeCollection.session, PlaceCollectionSessionEntity.placesAttr, it)
              }
            }
            SearchItem.Stale -> {
              // The set returned by adding sessionId to the view's stale set is written back to
              // the view.
              scope.set(view, SearchViewEntity.staleAttr, view.stale.add(sessionId))
            }
            SearchItem.SearchComplete -> {
              scope.apply {
                val session = placeCollection.session
                // getRequired means the finished attribute must already be set on the session, and
                // each completion adds one.
                val updatedFinishedCount = session.getRequired(PlaceCollectionSessionEntity.finishedAttr) + 1
                set(session, PlaceCollectionSessionEntity.finishedAttr, updatedFinishedCount)
              }
            }
            SearchItem.SearchStarted -> {
              scope.apply {
                val session = placeCollection.session
                // Each search start adds one to the required inflight attribute in the same way.
                val updatedInflightCount = session.getRequired(PlaceCollectionSessionEntity.inflightAttr) + 1
                set(session, PlaceCollectionSessionEntity.inflightAttr, updatedInflightCount)
              }
            }
          }
        }

        is SearchSessionUpdate.OpenDocuments -> {
          delta.documents.forEach { document ->
            if (document.exists()) {
              document.getDocumentFileEntity()?.fileAddress?.let { fileAddress ->
                val itemsLoader = SearchWorkerSearchTaskWorkerClosure2x1x1x5(placeCollection, coroutineScope, searchInDocumentJobs, document, fileAddress, searchTask, view, query)
                // The loader runs only for a document not yet buffered, so a document that stays
                // open across batches keeps its items.
                fsdItemsStorage.computeIfAbsent(document, itemsLoader)
                // putIfAbsent keeps the first document recorded for an address.
                storageIndex.putIfAbsent(fileAddress, document)
              }
            }
          }
          // cleanup those that weren't open
          (fsdItemsStorage.keys - delta.documents).forEach { document ->
            fsdItemsStorage.remove(document)?.let { pair ->
              val (fileAddress, fsdProvidedItems) = pair
              // The document's buffered items are merged into its file's session places by
              // identity. For example, with buffered items A and B and places B and C, A is added,
              // C is deleted and B stays.
              val presentedPlaces = placeCollection.session.places.filter {
                it.getFileDescriptor()?.getFileAddress() == fileAddress
              }.associateBy { value -> searchItemIdentity(value) }
              // in order to be able to correctly calculate symmetrical differences in the collections
              val fsdProvidedItemMap = fsdProvidedItems.associateBy { item -> searchItemIdentity(item) }
              // compute diffs in the normal way
              fsdProvidedItemMap.filterKeys { key -> !presentedPlaces.containsKey(key) }.values.forEach { toAdd ->
                scope.add(placeCollection.session, PlaceCollectionSessionEntity.placesAttr, createPlaceFromFindInPathItem(scope, view.internPool, query, toAdd))
              }
              (presentedPlaces - fsdProvidedItemMap.keys).forEach { (_, value) ->
                scope.delete(value)
              }
              // With the index entry gone, later deletions for this file act directly on the
              // session places.
              storageIndex.remove(fileAddress)
            }
            // The document's job is only handed to documentJobsToRemove here and is not stopped by
            // this code.
            searchInDocumentJobs.remove(document)?.let {
              documentJobsToRemove.add(it)
            }
          }
        }
      }
    }
  }

}
