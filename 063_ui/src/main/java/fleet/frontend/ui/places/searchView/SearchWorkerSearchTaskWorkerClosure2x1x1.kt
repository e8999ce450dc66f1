/*
 * Applies one batch of search-session updates to the database inside a single change. Results from
 * the file-system search become session places, unless their file is open as a document; then they
 * are kept in that document's entry in fsdItemsStorage. When a document first appears, its file's
 * current places are copied into that storage and a per-document search job is launched. When it
 * disappears, the stored set is written back as places. storageIndex maps file addresses to the
 * document keys of fsdItemsStorage, so both must change together.
 */
package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getRequired

import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.getName
import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlaceCollectionSessionEntity
import fleet.common.places.fileDescriptor
import fleet.common.places.getFileDescriptor
import fleet.common.util.getFileAddress
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import fleet.frontend.places.SearchItem
import fleet.frontend.places.SearchTask
import fleet.frontend.places.SearchViewEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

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
  /**
   * Updates are applied in list order, so an OpenDocuments update earlier in the batch changes
   * where later FsdItem additions and deletions go.
   */
  override fun invoke(change: ChangeScope) {
    updates.forEach { update ->
      when (update) {
        is SearchSessionUpdate.FsdItem -> {
          when (val item = update.item) {
            is SearchItem.Add -> {
              // If the file belongs to a tracked document, the item goes into that document's
              // stored set. A duplicate add returns false, which is not null, so no place is
              // created. A place is added only when there is no tracked document or no stored
              // entry.
              storageIndex[item.addition.match.fileDescriptor.getFileAddress()]
                ?.let { fsdItemsStorage[it]?.second?.add(item.addition) } ?: run {
                change.add(
                  placeCollection.session,
                  PlaceCollectionSessionEntity.placesAttr,
                  createPlaceFromFindInPathItem(change, view.internPool, query, item.addition)
                )
              }
            }
            is SearchItem.Delete -> {
              // Matching uses the identity rather than object equality, so a place and an item
              // built from the same match are treated as the same result.
              val deletionIdentity: SearchItemIdentity = searchItemIdentity(item.deletion)
              val fileAddress = item.deletion.match.fileDescriptor.getFileAddress()
              storageIndex[fileAddress]?.let {
                // removeIf returns a Boolean even when nothing matches, so session places are
                // never touched for a tracked document.
                fsdItemsStorage[it]?.second?.removeIf(SearchWorkerSearchTaskWorkerClosure2x1x1x2x1(deletionIdentity))
              } ?: run {
                // The matches are collected first and removed afterwards, so the place list is not
                // changed while it is being filtered.
                val deletedItems = placeCollection.session.places.filter {
                  searchItemIdentity(it) == deletionIdentity
                }
                for (place in deletedItems) {
                  change.remove(placeCollection.session, PlaceCollectionSessionEntity.placesAttr, place)
                }
              }
            }
            SearchItem.SearchComplete -> {
              // Each completion adds one to the stored count. getRequired throws if the attribute
              // is unset, and the Number cast accepts whichever numeric type is stored.
              change[placeCollection.session, PlaceCollectionSessionEntity.finishedAttr] =
                ((placeCollection.session.getRequired(PlaceCollectionSessionEntity.finishedAttr) as Number).toInt() + 1)
            }
            SearchItem.SearchStarted -> {
              change[placeCollection.session, PlaceCollectionSessionEntity.inflightAttr] =
                ((placeCollection.session.getRequired(PlaceCollectionSessionEntity.inflightAttr) as Number).toInt() + 1)
            }
            SearchItem.Stale -> {
              // Records this session id as stale on the view.
              view.stale = view.stale.add(sessionId)
            }
          }

        }
        is SearchSessionUpdate.OpenDocuments -> {
          for (document in update.documents) {
            // Deleted documents, and documents without a file entity or address, are skipped.
            if (document.exists()) {
              document.getDocumentFileEntity()?.let {
                it.fileAddress?.let { fileAddress: FileAddress ->
                  fsdItemsStorage.computeIfAbsent(document) {
                    val fsdProvidedItems: MutableSet<FindInPathItem> = placeCollection.session.places.filter {
                      it.fileDescriptor?.getFileAddress() == fileAddress
                    }.map {
                      // Offsets become relative to the line start. For example, originalRange
                      // 120..125 with lineStartOffset 100 gives 20..25. The !! calls throw if a
                      // place lacks any of these fields.
                      FindInPathItem(
                        searchTask.workspace.dirAddress,
                        FindInPathItem.Match(
                          FileDescriptor.Address(fileAddress),
                          it.lineStartOffset!!,
                          it.title,
                          it.originalPreviewRange!!.start.toInt(),
                          it.originalPreviewRange!!.end.toInt(),
                          (it.originalRange.start - it.lineStartOffset!!).toInt(),
                          (it.originalRange.end - it.lineStartOffset!!).toInt(),
                          it.originalLine!!,
                          it.ucpStart!!,
                          it.ucpEnd!!
                        ),
                        FindInPathItem.Presentation(
                          fileAddress.getName(),
                          it.fileAddressPresentation,
                          it.requiresOffsetsPatching
                        ),
                      )
                    }.toMutableSet()
                    // The job receives the identities of the copied items. put replaces any
                    // earlier job for the document without cancelling it.
                    searchInDocumentJobs.put(document, coroutineScope.launch(
                      block = SearchWorkerSearchTaskWorkerSearchInDocumentJobClosure2x1x1x5x1(
                        view,
                        query,
                        document,
                        placeCollection,
                        fsdProvidedItems.mapTo(mutableSetOf()) { searchItemIdentity(it) },
                        searchTask,
                      )
                    ))
                    fileAddress to fsdProvidedItems
                  }
                  // If two documents share one address, the first one registered keeps the index
                  // entry.
                  storageIndex.putIfAbsent(
                    fileAddress,
                    document
                  )
                }
              }
            }
          }
          // Tracked documents that are missing from this update are treated as closed.
          val documentsToRemove = fsdItemsStorage.keys - update.documents
          for (document in documentsToRemove) {
            fsdItemsStorage.remove(document)?.let { (fileAddress, fsdProvidedItems) ->
              val documentPlaces = placeCollection.session.places.filter {
                it.fileDescriptor?.getFileAddress() == fileAddress
              }
              val documentPlacesMap = documentPlaces.associateBy { searchItemIdentity(it) }
              val fsdProvidedItemMap = fsdProvidedItems.associateBy { searchItemIdentity(it) }
              // Stored items that have no place are added, and places that have no stored item are
              // deleted. Afterwards the file's places match the stored set.
              fsdProvidedItemMap.filterKeys { it !in documentPlacesMap }.forEach { (_, item) ->
                change.add(
                  placeCollection.session,
                  PlaceCollectionSessionEntity.placesAttr,
                  createPlaceFromFindInPathItem(change, view.internPool, query, item)
                )
              }
              documentPlacesMap.filterKeys { it !in fsdProvidedItemMap }.forEach { (_, item) ->
                change.delete(item)
              }
              storageIndex.remove(fileAddress)
            }
            // The job is not cancelled here; it is handed over through documentJobsToRemove.
            searchInDocumentJobs.remove(document)?.let {
              documentJobsToRemove.add(it)
            }
          }
        }
      }
    }
  }
}
