// combineInternal is internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.frontend.code.symbols

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

/**
 * Emits the items of the latest Snapshot from each flow as one list, in array order.
 */
internal class GotoSymbolGetWorkspaceSymbolsFlowInvokeSuspendInlinedCombineClosure1x1(private val flows: Array<Flow<Snapshot>>) : Flow<List<SymbolItem>> {
  override suspend fun collect(collector: FlowCollector<List<SymbolItem>>) {
    // Emits only once every flow has a snapshot, then again on each new snapshot; latest [a] and
    // [b, c] give [a, b, c].
    collector.combineInternal(
      flows = flows,
      arrayFactory = { arrayOfNulls<Snapshot>(flows.size) },
      transform = {
        val list = it.asList().flatMap { it.items }
        collector.emit(list)
      }
    )
  }
}
