/*
 * Turns a flow of search hits into FindInPathResults, each emission carrying every hit gathered so
 * far in the shared found list.
 */
package fleet.frontend.ui.gotoPanel

import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FindInPathSearchMapFlow<T>(
  private val source: Flow<T>,
  private val found: MutableList<FindInPathItem>,
  private val query: TextSearchQuery,
) : Flow<FindInPathResults> {
  override suspend fun collect(collector: FlowCollector<FindInPathResults>) {
    source.collect(FindInPathSearchMapCollector(collector, found, query))
  }
}
