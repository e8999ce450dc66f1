/*
 * Writes a search query to the view's BaseTextSearch.queryAttr within a change, like the plain
 * query writer. The difference is that the stored query is first passed through
 * asyncSearcherRefine along with the mask and path toggle cells.
 */
package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.editor.BaseTextSearch
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchViewEntity
import elnovia.StateCell

internal class SearchViewAsyncSearcherImmediateClosure2x1x1(
  private val view: SearchViewEntity,
  private val query: TextSearchQuery,
  private val maskToggle: StateCell<Boolean>,
  private val pathToggle: StateCell<Boolean>
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Refinement happens here at invoke time, so the toggle cells contribute whatever they hold
    // when the change runs, not at construction.
    change.set(view, BaseTextSearch.queryAttr, asyncSearcherRefine(maskToggle, pathToggle, query))
  }
}
