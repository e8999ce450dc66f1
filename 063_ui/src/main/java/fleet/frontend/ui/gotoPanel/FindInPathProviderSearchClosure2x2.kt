/*
 * A suspend callback that ignores the throwable it receives and emits one FindInPathResults, built
 * from the query, false and the found items.
 */
package fleet.frontend.ui.gotoPanel

import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import kotlinx.coroutines.flow.FlowCollector

internal class FindInPathProviderSearchClosure2x2(
  private val query: TextSearchQuery,
  private val found: List<FindInPathItem>,
) : suspend (FlowCollector<FindInPathResults?>, Throwable?) -> Unit {
  override suspend fun invoke(collector: FlowCollector<FindInPathResults?>, throwable: Throwable?) {
    // toList makes a new list, so later changes to found do not alter the emitted results.
    collector.emit(FindInPathResults(query, false, found.toList()))
  }
}
