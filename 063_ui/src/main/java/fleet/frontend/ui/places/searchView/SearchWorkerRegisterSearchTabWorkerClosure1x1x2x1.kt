/*
 * Change-scope transaction that records the query text in search history and resets the search
 * view to empty: no results, selection, sessions or stale entries.
 */
package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchViewEntity
import fleet.frontend.ui.gotoPanel.saveTextSearchQueryHistory
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentSetOf

internal class SearchWorkerRegisterSearchTabWorkerClosure1x1x2x1(
    private val query: TextSearchQuery,
    private val view: SearchViewEntity,
) : (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope) {
        change.saveTextSearchQueryHistory(query.text)
        // The results entity is deleted only when one is set; a null reference is skipped.
        view.results?.let(change::delete)
        view.selectedPlaces = emptySet()
        view.sessions = persistentListOf()
        view.stale = persistentSetOf()
    }
}
