package fleet.frontend.ui.places.searchView

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import fleet.frontend.places.SearchTask
import fleet.frontend.places.SearchViewEntity
import fleet.frontend.ui.gotoPanel.listOpenDocuments
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Puts what [searchTask] finds in the files of its workspace root into the results of [view], as session
 * [sessionId]. Files that are open in a document (in the query's folder and file mask) are searched in the document
 * instead (their text may differ from the file's): the items found in their files are kept aside while they are open
 * and merged back when they close.
 * The updates that arrive together are applied in one change. Runs until cancelled.
 */
internal suspend fun searchTaskWorker(
  scope: CoroutineScope,
  view: SearchViewEntity,
  query: TextSearchQuery,
  sessionId: Int,
  searchTask: SearchTask,
  placeCollection: PlaceCollectionEntity,
  roots: Set<SharedWorkspaceRootEntity>,
) {
  val storageIndex = HashMap<FileAddress, DocumentEntity>()
  val fsdItemsStorage = HashMap<DocumentEntity, Pair<FileAddress, MutableSet<FindInPathItem>>>()
  val searchInDocumentJobs = HashMap<DocumentEntity, Job>()
  val updates = Channel<SearchSessionUpdate>(Channel.UNLIMITED)
  val collector = FlowCollector<SearchSessionUpdate> { update -> updates.send(update) }
  scope.launch {
    // the open documents of the task's root that the query's folder and file mask take in
    query { listOpenDocuments(roots, searchTask.hostId, query.path, query.mask).filter(SearchWorkerSearchTaskWorkerOpenDocumentsClosure1x1(searchTask)).toSet() }
      .matchesFlow()
      .collect(SearchTaskMatchCollector(collector))
  }
  scope.launch {
    searchTask.results.collect(SearchTaskFsdCollector(collector, sessionId, searchTask))
  }
  while (true) {
    val batch = mutableListOf(updates.receive())
    while (true) {
      batch.add(updates.tryReceive().getOrNull() ?: break)
    }
    coroutineScope(SearchWorkerSearchTaskWorkerClosure2x1(batch, storageIndex, placeCollection, view, query, sessionId,
                                                          fsdItemsStorage, searchInDocumentJobs, scope, searchTask))
  }
}
