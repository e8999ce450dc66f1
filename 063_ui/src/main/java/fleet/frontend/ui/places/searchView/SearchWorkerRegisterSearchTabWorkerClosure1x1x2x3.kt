/*
 * Suspending closure that starts search work inside the given coroutine scope and returns without
 * waiting for it. It launches one coroutine for unowned documents and one for each FSD search
 * task. All of them share the view, query, result collection and roots.
 */
package fleet.frontend.ui.places.searchView

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchTask
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SearchWorkerRegisterSearchTabWorkerClosure1x1x2x3(
    private val fsdSearchTasks: PersistentList<SearchTask>,
    private val pluginScope: PluginScope,
    private val view: SearchViewEntity,
    private val query: TextSearchQuery,
    private val placeCollection: PlaceCollectionEntity,
    private val roots: Set<SharedWorkspaceRootEntity>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Start non FSD searches
        scope.launch {
            // This worker runs in its own child coroutine, so it proceeds at the same time as the
            // per-task workers.
            unownedDocumentsWorker(pluginScope, this, view, query, placeCollection, roots)
        }

        // Launch searches as a worker task
        for ((index, searchTask) in fsdSearchTasks.withIndex()) {
            // Each task's position in fsdSearchTasks is passed as its index; with three tasks, the
            // workers get 0, 1 and 2.
            scope.launch { searchTaskWorker(this, view, query, index, searchTask, placeCollection, roots) }
        }
    }
}
