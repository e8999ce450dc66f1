/*
 * Turns each upstream SnapshotBuilder into a Snapshot of its items map's values.
 */
package fleet.frontend.code.symbols

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GotoSymbolGetWorkspaceSymbolsFlowInvokeSuspendLambdaInlinedMapClosure1x2x2(private val upstream: Flow<SnapshotBuilder>) : Flow<Snapshot> {
  override suspend fun collect(collector: FlowCollector<Snapshot>) {
    // toList copies the values at emit time, so later changes to the builder's map leave emitted
    // snapshots as they were.
    upstream.collect { collector.emit(Snapshot(it.items.values.toList())) }
  }
}
