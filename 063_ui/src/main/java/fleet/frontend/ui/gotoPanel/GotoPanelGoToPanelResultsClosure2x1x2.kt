/*
 * Starts a search on the current provider and returns its results as a debounced flow, keeping the
 * searching and searched state cells up to date. Reactive providers get a 10 ms debounce and all
 * others 100 ms. searched is set to the query after each item is emitted downstream, and again
 * when the flow completes without an exception.
 */
package fleet.frontend.ui.gotoPanel

import fleet.util.AtomicRef
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transform
import elnovia.StateCell

internal class GotoPanelGoToPanelResultsClosure2x1x2(
  private val searching: StateCell<Boolean>,
  private val currentProvider: GotoProvider<Any>,
  private val query: String,
  private val options: Map<GotoProviderSearchOption, Boolean>,
  private val pages: Int,
  private val searched: StateCell<String?>,
) : suspend () -> Flow<Any> {
  override suspend fun invoke(): Flow<Any> {
    searching.update(GotoPanelGoToPanelResultsClosure2x1x2x1)
    val debounceTimeout = if (currentProvider.reactive) 10L else 100L
    val emittedOnce = AtomicRef(false)
    // 100 results per page
    val results = currentProvider.search(query, options, 100 * pages)
    return results.debounce(debounceTimeout).onEach {
      // compareAndSet makes this second searching update run at most once per invocation, on the
      // first debounced item from a reactive provider.
      if (currentProvider.reactive && emittedOnce.compareAndSet(false, true)) {
        searching.update(GotoPanelGoToPanelResultsClosure2x1x2x2x1)
      }
    }
      // the panel holds the results of this query once it has taken them (or once the search ended without any)
      .transform { emit(it); searched.update { query } }.onCompletion { if (it == null) searched.update { query } }
  }
}
