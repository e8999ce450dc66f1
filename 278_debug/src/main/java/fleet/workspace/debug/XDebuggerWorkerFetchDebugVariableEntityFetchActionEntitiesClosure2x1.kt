/*
 * Loads more children of a variable's parent from the debug backend when the variable carries a
 * FetchMore action, and stores the outcome through change. The session and suspension ids come
 * from the variable's frame, through its stack, to its suspension. A Success result goes, with the
 * variable and its parent, to
 * XDebuggerWorkerFetchDebugVariableEntityFetchActionEntitiesClosure2x1x1x1x1x1. Any other result
 * goes, with the parent and the error message, to XDebuggerWorkerUnwrapClosure2x1.
 */
package fleet.workspace.debug

import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.DebugVariableEntityFetchAction
import fleet.kernel.change
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugVariableAction
import kotlinx.coroutines.CoroutineScope

internal class XDebuggerWorkerFetchDebugVariableEntityFetchActionEntitiesClosure2x1(
  private val fetchAction: DebugVariableEntityFetchAction,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val fetchActionVariable = fetchAction.variable
    // A variable with no action has nothing to fetch, so the call returns without contacting the
    // backend.
    val action = fetchActionVariable.action ?: return
    val suspension = fetchActionVariable.frame.stack.suspension
    // This cast throws ClassCastException if the backend api is not a DebugBackendApi.
    val backend = suspension.backend.api as DebugBackendApi

    when (action) {
      is DebugVariableAction.FetchMore -> {
        // A FetchMore needs a parent that is a DebugVariableEntity; a null or other-typed parent
        // ends the call quietly.
        val parentVariable = fetchActionVariable.parent as? DebugVariableEntity ?: return

        val result = backend.listVariableChildren(
          suspension.session.debugSessionId,
          suspension.suspensionId,
          parentVariable.debugVariableId,
          action
        )
        if (result is RpcResult.Success) {
          change(XDebuggerWorkerFetchDebugVariableEntityFetchActionEntitiesClosure2x1x1x1x1x1(result.value, fetchActionVariable, parentVariable))
        }
        else {
          // A non-Success result must carry an error, or requireNotNull throws
          // IllegalArgumentException.
          val error = requireNotNull(result.errorOrNull)

          // the failure is recorded on the parent variable
          change(XDebuggerWorkerUnwrapClosure2x1(parentVariable, error.message))
        }
      }

      else -> {
      }
    }
  }
}
