/*
 * Emits one empty SearchResult into the collecting flow, then returns.
 */
package fleet.frontend.ui.gotoPanel

import kotlinx.coroutines.flow.FlowCollector

internal class FindInEmbeddingsProviderSearchClosure2 : suspend (FlowCollector<SearchResult>) -> Unit {
  override suspend fun invoke(p1: FlowCollector<SearchResult>) {
    p1.emit(SearchResult.empty())
  }
}
