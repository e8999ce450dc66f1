/*
 * Maps a flow of usages to their locations, emitting exactly one location per upstream usage in
 * the same order.
 */
package fleet.frontend.code.rename

import fleet.api.Location
import fleet.protocol.code.navigation.Usage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SymbolRenameRunFoldUsagesRefsRawFlowInvokeSuspendInlinedMapClosure1x1(
  private val upstream: Flow<Usage>
) : Flow<Location> {
  override suspend fun collect(collector: FlowCollector<Location>) {
    upstream.collect { value ->
      collector.emit(value.location)
    }
  }
}
