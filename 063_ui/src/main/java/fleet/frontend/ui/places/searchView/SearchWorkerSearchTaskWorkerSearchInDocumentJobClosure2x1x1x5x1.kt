/*
 * Suspending job body that runs a search in one document when invoked with a coroutine scope, and
 * it does not use that scope. It passes the view, query, document, place collection and original
 * item identities straight through, taking the directory address from the search task's workspace.
 */
package fleet.frontend.ui.places.searchView

import fleet.common.document.DocumentEntity
import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchTask
import fleet.frontend.places.SearchViewEntity
import kotlinx.coroutines.CoroutineScope

internal class SearchWorkerSearchTaskWorkerSearchInDocumentJobClosure2x1x1x5x1(
    private val view: SearchViewEntity,
    private val query: TextSearchQuery,
    private val document: DocumentEntity,
    private val placeCollection: PlaceCollectionEntity,
    private val originalItems: Set<SearchItemIdentity>,
    private val searchTask: SearchTask,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        searchInDocument(
            view,
            query,
            document,
            placeCollection,
            originalItems,
            searchTask.workspace.dirAddress,
        )
    }
}
