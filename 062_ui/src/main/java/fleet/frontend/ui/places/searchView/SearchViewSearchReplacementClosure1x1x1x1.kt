/*
 * Writes the captured text as the search view's replacement string when run inside a database
 * change scope.
 */
package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.places.SearchViewEntity

internal class SearchViewSearchReplacementClosure1x1x1x1(private val view: SearchViewEntity, private val text: String) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.set(view, SearchViewEntity.replacementAttr, text)
  }
}
