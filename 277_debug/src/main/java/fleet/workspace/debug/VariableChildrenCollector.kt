/*
 * Collects sync-state emissions for one variable. On each emission it asks the debug backend for
 * that variable's children and applies the result to the database through VariableChildrenChange.
 */
package fleet.workspace.debug

import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugVariableEntity
import fleet.kernel.change
import fleet.protocol.debug.DebugBackendApi
import kotlinx.coroutines.flow.FlowCollector

internal class VariableChildrenCollector(
  private val debugVariableEntity: DebugVariableEntity,
) : FlowCollector<ChildrenSyncState> {
  /**
   * The emitted state value is never read, so every emission sends a new listVariableChildren
   * request.
   */
  override suspend fun emit(state: ChildrenSyncState) {
    val suspension = debugVariableEntity.frame.stack.suspension
    // This cast throws if the suspension's backend api is not a DebugBackendApi.
    val backend = suspension.backend.api as DebugBackendApi
    val debugSessionId = suspension.session.debugSessionId
    val suspensionId = suspension.suspensionId
    val debugVariableId = debugVariableEntity.debugVariableId
    val result = backend.listVariableChildren(debugSessionId, suspensionId, debugVariableId)
    // The block passed to unwrap receives the variable list and records it in one change.
    result.unwrap(debugVariableEntity) { variables ->
      change(VariableChildrenChange(variables, debugVariableEntity))
    }
  }
}
