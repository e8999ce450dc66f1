/*
 * Refines a captured query with the mask and path toggle cells and publishes the result into a
 * shared MutableStateFlow for that flow's collectors.
 */
package fleet.frontend.ui.places.searchView

import fleet.frontend.editor.TextSearchQuery
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import elnovia.StateCell

internal class SearchViewAsyncSearcherDebouncedClosure2x1(
  private val searchQuery: MutableStateFlow<TextSearchQuery>,
  private val query: TextSearchQuery,
  private val maskToggle: StateCell<Boolean>,
  private val pathToggle: StateCell<Boolean>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Assigning value replaces the previous query, and a value equal to the current one triggers
    // no new emission.
    searchQuery.value = asyncSearcherRefine(maskToggle, pathToggle, query)
  }
}
