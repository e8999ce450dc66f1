/*
 * Wraps a sync-state flow so collectors see only Fetching values; upstream is collected anew for
 * each collect call, through a filtering collector.
 */
package fleet.workspace.debug

import fleet.common.debug.ChildrenSyncState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FetchingChildrenFilterFlow(private val upstream: Flow<ChildrenSyncState>) : Flow<ChildrenSyncState> {
  override suspend fun collect(collector: FlowCollector<ChildrenSyncState>) {
    upstream.collect(FetchingChildrenFilterCollector<ChildrenSyncState>(collector))
  }
}
