/*
 * Refines a captured query with the mask and path toggle cells and writes the result straight into
 * the view entity inside a change block, without the state flow that the debounced variant goes
 * through.
 */
package fleet.frontend.ui.places.searchView

import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell

internal class SearchViewAsyncSearcherImmediateClosure2x1(
  private val view: SearchViewEntity,
  private val query: TextSearchQuery,
  private val maskToggle: StateCell<Boolean>,
  private val pathToggle: StateCell<Boolean>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    change {
      view.query = asyncSearcherRefine(maskToggle, pathToggle, query)
    }
  }
}
