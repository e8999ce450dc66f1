/*
 * Restarts a search view inside one database change and installs a new search. It saves the query
 * text to history, removes the old results entity, and clears selection and stale marks. It then
 * installs the given task list as sessions and the given place collection as results.
 */
package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchTask
import fleet.frontend.places.SearchViewEntity
import fleet.frontend.ui.gotoPanel.saveTextSearchQueryHistory
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentSetOf

internal class SearchWorkerRegisterSearchTabWorkerClosure1x1x1x2x2(
  private val query: TextSearchQuery,
  private val view: SearchViewEntity,
  private val fsdSearchTasks: PersistentList<SearchTask>,
  private val placeCollection: PlaceCollectionEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.saveTextSearchQueryHistory(query.text)
    // The view's old results are read and deleted before resultsAttr is reassigned below, so the
    // newly supplied collection is never the one removed.
    view.results?.let { change.delete(it) }
    change[view, SearchViewEntity.selectedPlacesAttr] = emptySet()
    change[view, SearchViewEntity.staleAttr] = persistentSetOf()
    // Each task's position in this list is the sessionId that the worker launcher passes to
    // searchTaskWorker.
    change[view, SearchViewEntity.sessionsAttr] = fsdSearchTasks
    change[view, SearchViewEntity.resultsAttr] = placeCollection
  }
}
