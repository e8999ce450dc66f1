/*
 * Resets a search view inside one database change. It records the query text in search history,
 * deletes any existing results entity, and empties the selected places, sessions and stale sets,
 * leaving no results attached.
 */
package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchViewEntity
import fleet.frontend.ui.gotoPanel.saveTextSearchQueryHistory
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentSetOf

internal class SearchWorkerRegisterSearchTabWorkerClosure1x1x1x2x1(private val query: TextSearchQuery, private val view: SearchViewEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.saveTextSearchQueryHistory(query.text)
    // Results may be absent, so a delete happens only when the view currently holds one.
    view.results?.let { change.delete(it) }
    change[view, SearchViewEntity.selectedPlacesAttr] = emptySet()
    change[view, SearchViewEntity.sessionsAttr] = persistentListOf()
    change[view, SearchViewEntity.staleAttr] = persistentSetOf()
  }
}
