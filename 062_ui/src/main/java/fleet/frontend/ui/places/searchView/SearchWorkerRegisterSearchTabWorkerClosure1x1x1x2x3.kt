/*
 * Fans one search out into concurrent child coroutines of the caller's scope. It starts one
 * unownedDocumentsWorker plus one searchTaskWorker for each entry in fsdSearchTasks. Every worker
 * receives the same view, query, place collection and root set. Cancelling the given scope
 * therefore cancels all of them together.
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

internal class SearchWorkerRegisterSearchTabWorkerClosure1x1x1x2x3(
  private val fsdSearchTasks: PersistentList<SearchTask>,
  private val pluginScope: PluginScope,
  private val view: SearchViewEntity,
  private val query: TextSearchQuery,
  private val placeCollection: PlaceCollectionEntity,
  private val roots: Set<SharedWorkspaceRootEntity>,
) : suspend (CoroutineScope) -> Unit {
  // Starts the unowned-documents worker and one worker per search task, each in its own child coroutine.
  override suspend fun invoke(scope: CoroutineScope) {
    // launch returns immediately, so invoke finishes after scheduling the workers, without waiting
    // for any of them.
    scope.launch {
      unownedDocumentsWorker(
        pluginScope = pluginScope,
        scope = this,
        view = view,
        query = query,
        placeCollection = placeCollection,
        roots = roots,
      )
    }

    // sessionId is the zero-based list index; for example, the third task runs with sessionId 2.
    // An empty list starts only the unowned-documents worker.
    fsdSearchTasks.forEachIndexed { sessionId, searchTask ->
      scope.launch {
        searchTaskWorker(
          scope = this,
          view = view,
          query = query,
          sessionId = sessionId,
          searchTask = searchTask,
          placeCollection = placeCollection,
          roots = roots,
        )
      }
    }

  }

}
