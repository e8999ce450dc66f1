package fleet.frontend.ui.places.searchView

import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchViewEntity
import elnovia.StateCell
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/** How long typing must pause before a debounced query reaches the view. */
internal const val searchDebounceMillis: Long = 300L

/**
 * The searcher of [view], working in [scope]: an immediate query is refined by the mask and path toggles and
 * written to the view at once; debounced queries go through a state flow and only the last one of a burst is
 * written, once typing pauses.
 */
@OptIn(FlowPreview::class)
internal fun asyncSearcher(
  scope: CoroutineScope,
  view: SearchViewEntity,
  maskToggle: StateCell<Boolean>,
  pathToggle: StateCell<Boolean>,
  initialQuery: TextSearchQuery,
): Searcher {
  val searchQuery = MutableStateFlow(initialQuery)
  val write = SearchViewAsyncSearcherClosure1x1(view)
  scope.launch {
    searchQuery.drop(1).debounce(searchDebounceMillis).collect { query -> write(query) }
  }
  return object : Searcher {
    override fun debounced(query: TextSearchQuery): Deferred<Unit> =
      scope.async { SearchViewAsyncSearcherDebouncedClosure2x1(searchQuery, query, maskToggle, pathToggle)(this) }

    override fun immediate(query: TextSearchQuery): Deferred<Unit> =
      scope.async { SearchViewAsyncSearcherImmediateClosure2x1(view, query, maskToggle, pathToggle)(this) }
  }
}
