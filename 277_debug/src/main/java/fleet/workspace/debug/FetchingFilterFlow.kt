/*
 * Flow wrapper that passes on only Fetching states from the upstream flow and drops all other
 * states. Values reach the collector in the order the upstream emits them.
 */
package fleet.workspace.debug

import fleet.common.debug.ChildrenSyncState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class FetchingFilterFlow(private val upstream: Flow<ChildrenSyncState>) : Flow<ChildrenSyncState> {
  override suspend fun collect(collector: FlowCollector<ChildrenSyncState>) {
    upstream.collect(object : FlowCollector<ChildrenSyncState> {
      override suspend fun emit(value: ChildrenSyncState) {
        if (value == ChildrenSyncState.Fetching) {
          collector.emit(value)
        }
      }
    })
  }
}
