package fleet.frontend.ui.gotoPanel

import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import kotlinx.coroutines.flow.FlowCollector

// Collects every found item and emits a snapshot of all results so far
internal class FindInPathSearchMapCollector<T>(
  private val collector: FlowCollector<FindInPathResults>,
  private val found: MutableList<FindInPathItem>,
  private val query: TextSearchQuery,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Every value from the source must be a FindInPathItem; any other type fails here with a
    // ClassCastException.
    val item = (value as FindInPathItem)
    found.add(item)
    // A copy is emitted so that later additions to the shared list never change a snapshot already
    // handed downstream.
    collector.emit(FindInPathResults(query, true, found.toList()))
  }
}
