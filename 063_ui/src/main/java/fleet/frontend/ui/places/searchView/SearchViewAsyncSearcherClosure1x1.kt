/*
 * Writes each incoming TextSearchQuery unchanged into the view entity's query, doing the
 * assignment inside a change block.
 */
package fleet.frontend.ui.places.searchView

import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.change

internal class SearchViewAsyncSearcherClosure1x1(private val view: SearchViewEntity) : suspend (TextSearchQuery) -> Unit {
  override suspend fun invoke(query: TextSearchQuery) {
    change {
      view.query = query
    }
  }
}
