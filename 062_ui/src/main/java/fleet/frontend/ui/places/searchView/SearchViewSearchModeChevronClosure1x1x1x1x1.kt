/*
 * Flips the search view's mode inside a database change: REPLACE becomes FIND, and any other mode
 * becomes REPLACE.
 */
package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.editor.SearchMode
import fleet.frontend.places.SearchViewEntity

internal class SearchViewSearchModeChevronClosure1x1x1x1x1(private val view: SearchViewEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.set(view, SearchViewEntity.modeAttr, if (view.mode == SearchMode.REPLACE) SearchMode.FIND else SearchMode.REPLACE)
  }
}
