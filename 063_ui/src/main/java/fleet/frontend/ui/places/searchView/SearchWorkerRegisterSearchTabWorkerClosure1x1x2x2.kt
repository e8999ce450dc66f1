/*
 * Change-scope transaction that records the query in history and removes the view's previous
 * results entity. It also clears the selection and stale marks, then installs the given search
 * tasks as sessions and the new place collection as results.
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

internal class SearchWorkerRegisterSearchTabWorkerClosure1x1x2x2(
    private val query: TextSearchQuery,
    private val view: SearchViewEntity,
    private val fsdSearchTasks: PersistentList<SearchTask>,
    private val placeCollection: PlaceCollectionEntity,
) : (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope) {
        change.saveTextSearchQueryHistory(query.text)
        // The prior results entity is deleted here, before placeCollection is assigned as the
        // view's results below.
        view.results?.let(change::delete)
        view.selectedPlaces = emptySet()
        view.stale = persistentSetOf()
        view.sessions = fsdSearchTasks
        view.results = placeCollection
    }
}
