package fleet.frontend.code.symbols

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits an empty [Snapshot] to the collector.
 */
internal class GotoSymbolGetWorkspaceSymbolsFlowSnapshotsPerServiceClosure1x1x4 : suspend (FlowCollector<Snapshot>) -> Unit {
    /**
     * Gives each per-service flow an initial empty snapshot, so collectors see a value before any
     * deltas arrive.
     */
    override suspend fun invoke(collector: FlowCollector<Snapshot>) {
        collector.emit(Snapshot(emptyList()))
    }
}
