/*
 * Serves as an onCompletion action: when invoked, it runs a new everywhere-search for the query
 * and emits cumulative results, chaining another completion step over the same found list.
 */
package fleet.frontend.ui.gotoPanel

import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onCompletion

internal class FindInPathProviderSearchClosure2(
  private val query: TextSearchQuery,
  private val found: MutableList<FindInPathItem>,
) : suspend (FlowCollector<FindInPathResults?>, Throwable?) -> Unit {
  override suspend fun invoke(collector: FlowCollector<FindInPathResults?>, cause: Throwable?) {
    // Requests one more than the limit, so a limit of 100 asks for 101 hits.
    collector.emitAll(FindInPathSearchMapFlow(findEverywhere(query.copy(limit = query.limit + 1)), found, query)
                        .onCompletion(FindInPathProviderSearchClosure2x2(query, found)))
  }
}
