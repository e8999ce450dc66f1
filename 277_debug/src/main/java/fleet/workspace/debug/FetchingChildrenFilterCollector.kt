/*
 * Passes downstream only values equal to Fetching; values are cast to ChildrenSyncState first, so
 * other types throw ClassCastException.
 */
package fleet.workspace.debug

import fleet.common.debug.ChildrenSyncState
import kotlinx.coroutines.flow.FlowCollector

internal class FetchingChildrenFilterCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    val state = (value as ChildrenSyncState)
    if (state == ChildrenSyncState.Fetching)
      downstream.emit(value)
  }
}
