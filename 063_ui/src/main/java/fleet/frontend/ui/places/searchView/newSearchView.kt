package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.new
import fleet.frontend.editor.BaseTextSearch
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchViewEntity
import fleet.frontend.places.SearchViewInternPool
import fleet.frontend.ui.places.PlacesTreeGroupSettingsEntity
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentSetOf

/**
 * Makes a search view seeded with [query], [replacement] (none gives an empty one) and [mode], with no running
 * sessions and no results yet, together with the grouping settings of its results tree.
 */
internal fun ChangeScope.newSearchView(
  query: TextSearchQuery,
  replacement: String?,
  mode: SearchMode,
): Pair<SearchViewEntity, PlacesTreeGroupSettingsEntity> {
  val searchView = new(SearchViewEntity) {
    it[BaseTextSearch.queryAttr] = query
    it[SearchViewEntity.replacementAttr] = replacement ?: ""
    it[SearchViewEntity.modeAttr] = mode
    it[SearchViewEntity.sessionsAttr] = persistentListOf()
    it[SearchViewEntity.staleAttr] = persistentSetOf()
    it[SearchViewEntity.internPoolAttr] = SearchViewInternPool()
    it[SearchViewEntity.requestIdAttr] = 0
  }
  val settings = new(PlacesTreeGroupSettingsEntity)
  return searchView to settings
}
