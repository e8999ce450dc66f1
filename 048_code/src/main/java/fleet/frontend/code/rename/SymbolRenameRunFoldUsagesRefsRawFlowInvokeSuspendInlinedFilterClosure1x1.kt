/*
 * Wraps a location flow and re-emits, in upstream order, each location not equal to the rename
 * target's definition location.
 */
package fleet.frontend.code.rename

import fleet.api.Location
import fleet.protocol.code.rename.RenameTarget

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Skips the declaration's own location.
class SymbolRenameRunFoldUsagesRefsRawFlowInvokeSuspendInlinedFilterClosure1x1(
  private val upstream: Flow<Location>,
  private val renameTarget: RenameTarget
) : Flow<Location> {
  override suspend fun collect(collector: FlowCollector<Location>) {
    // The upstream flow is collected again, and the filter applied again, each time this flow is
    // collected.
    upstream.collect { value ->
      if (value != renameTarget.definition.location) collector.emit(value)
    }
  }
}
