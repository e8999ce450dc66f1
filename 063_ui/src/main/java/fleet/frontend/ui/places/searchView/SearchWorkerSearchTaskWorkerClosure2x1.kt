/*
 * Runs one update pass of a search session as a suspendable block that takes a CoroutineScope. It
 * hands all of its captured state, plus a fresh job list, to
 * SearchWorkerSearchTaskWorkerClosure2x1x1 inside a kernel change. After that it cancels and
 * awaits the jobs in that list.
 */
package fleet.frontend.ui.places.searchView

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import fleet.frontend.places.SearchTask
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

/**
 * Every field is passed on to the change closure as the same object, so edits that closure makes
 * to the maps reach their owners.
 */
internal class SearchWorkerSearchTaskWorkerClosure2x1(private val updates: List<SearchSessionUpdate>,
                                                      private val storageIndex: HashMap<FileAddress, DocumentEntity>,
                                                      private val placeCollection: PlaceCollectionEntity,
                                                      private val view: SearchViewEntity,
                                                      private val query: TextSearchQuery,
                                                      private val sessionId: Int,
                                                      private val fsdItemsStorage: HashMap<DocumentEntity, Pair<FileAddress, MutableSet<FindInPathItem>>>,
                                                      private val searchInDocumentJobs: MutableMap<DocumentEntity, Job>,
                                                      private val coroutineScope: CoroutineScope,
                                                      private val searchTask: SearchTask) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the change adds no jobs, the list stays empty and the loop below does nothing.
        val jobsToCancel = mutableListOf<Job>()
        // The change collects the document jobs that have to be cancelled once it is applied
        change(SearchWorkerSearchTaskWorkerClosure2x1x1(updates, storageIndex, placeCollection, view, query, sessionId,
                                                        fsdItemsStorage, searchInDocumentJobs, coroutineScope,
                                                        searchTask, jobsToCancel))
        // This loop runs only after change returns, so no job is cancelled while the change is
        // still in progress. Each cancelAndJoin suspends until its job has finished, and the jobs
        // are handled one after another in list order.
        jobsToCancel.forEach { job ->  job.cancelAndJoin() }
    }
}
