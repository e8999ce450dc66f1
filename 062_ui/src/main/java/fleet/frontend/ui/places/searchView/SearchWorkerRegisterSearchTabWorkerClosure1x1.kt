/*
 * Runs the search worker for one search view. For each query and shared-source-roots pair that the
 * query emits, an empty query text leads to a single change. Otherwise it starts searches over the
 * roots, records the tasks and a new empty place collection in a change, clears the view's path
 * pool, and then runs the follow-up work under a supervisor scope.
 */
package fleet.frontend.ui.places.searchView

import fleet.common.places.collectPlaces
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.rpc.client.durable
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.supervisorScope

class SearchWorkerRegisterSearchTabWorkerClosure1x1(
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope, SearchViewEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, view: SearchViewEntity) {
    durable {
      query(SearchWorkerRegisterSearchTabWorkerClosure1x1x1x1(view)).collect { (query, allSharedSourceRoots) ->
        if (query.text.isEmpty()) {
          change(SearchWorkerRegisterSearchTabWorkerClosure1x1x1x2x1(query, view))
        }
        else {
          // Materialized once, so the same task list goes both to the recorded change and to the
          // supervisor closure.
          val fsdSearchTasks = searchInRoots(query, allSharedSourceRoots).toPersistentList()
          val placeCollection = collectPlaces(
            sourceName = "results",
            items = emptyFlow(),
            itemToPlace = SearchWorkerRegisterSearchTabWorkerPlaceCollectionClosure1x1x1x2x1,
          )

          change(SearchWorkerRegisterSearchTabWorkerClosure1x1x1x2x2(query, view, fsdSearchTasks, placeCollection))
          view.internPool.pathsPool.clear()
          // supervisorScope suspends until the closure and its children finish, so handling of
          // this emission waits for them, and a failing child does not cancel its siblings.
          supervisorScope(
            SearchWorkerRegisterSearchTabWorkerClosure1x1x1x2x3(
              fsdSearchTasks,
              pluginScope,
              view,
              query,
              placeCollection,
              allSharedSourceRoots
            )
          )
        }
      }
    }
  }
}
