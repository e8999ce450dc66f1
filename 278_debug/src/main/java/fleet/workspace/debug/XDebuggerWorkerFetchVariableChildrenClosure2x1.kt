/*
 * A suspend closure that watches one variable entity's children sync state. When the state reads
 * Fetching, it asks the debug backend for the children of that variable within the owning
 * suspension. It then either stores them in one change or passes the error message to the unwrap
 * closure.
 */
package fleet.workspace.debug

import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugVariableEntity
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import fleet.protocol.debug.DebugBackendApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter

// Loads the children of a variable from the backend each time its sync state switches to Fetching.
internal class XDebuggerWorkerFetchVariableChildrenClosure2x1(val debugVariableEntity: DebugVariableEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    queryAsFlow { debugVariableEntity.childrenSyncState }
      .filter { it == ChildrenSyncState.Fetching }
      .collect {
        // The suspension, reached through the frame and stack, supplies the backend, session id
        // and suspension id. The cast assumes the backend API implements DebugBackendApi.
        val result = debugVariableEntity.frame.stack.suspension.run {
          (backend.api as DebugBackendApi)
            .listVariableChildren(session.debugSessionId, suspensionId, debugVariableEntity.debugVariableId)
        }
        when (result) {
          is RpcResult.Success -> {
            // Children are created with this variable as parent, and the state becomes Fetched in
            // the same change. An empty result still ends in Fetched.
            change {
              result.value.forEach { debugVariable ->
                DebugVariableEntity(debugVariableEntity.frame, debugVariable, debugVariableEntity)
              }
              set(debugVariableEntity, DebugEntity.childrenSyncStateAttr, ChildrenSyncState.Fetched)
            }
          }
          else -> {
            // Any result other than Success must carry an error; requireNotNull throws if it does
            // not.
            val failure = requireNotNull(result.errorOrNull())
            change(XDebuggerWorkerUnwrapClosure2x1(debugVariableEntity, failure.message))
          }
        }
      }
  }
}
