/*
 * Stores a fixed search query on a search view entity inside a database change. The view and query
 * are captured at construction, and each invocation writes that same query to the view's
 * BaseTextSearch.queryAttr.
 */
package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.editor.BaseTextSearch
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchViewEntity

internal class SearchViewAsyncSearcherClosure1x1x1(private val view: SearchViewEntity,
                                                  private val query: TextSearchQuery) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.set(view, BaseTextSearch.queryAttr, query)
  }
}
