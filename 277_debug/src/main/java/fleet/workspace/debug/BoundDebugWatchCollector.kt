/*
 * Re-evaluates a bound watch expression in its stack frame whenever a sync state is collected, and
 * stores the result as a new variable entity. The frame, stack and suspension are read from the
 * bound watch entity, and the backend evaluate call runs inside durable. Success or failure
 * becomes a fetch state plus a variable. One shared change then replaces the watch's old variable
 * and records that state.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.entities
import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugVariableEntity
import fleet.kernel.change
import fleet.kernel.shared
import fleet.protocol.debug.DebugEvaluateContext
import fleet.protocol.debug.DebugVariable
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariablePresentation
import fleet.rpc.client.durable
import fleet.util.UID
import kotlinx.coroutines.flow.FlowCollector

private class BoundDebugWatchCollector(
  private val boundDebugWatchEntity: BoundDebugWatchEntity,
) : FlowCollector<ChildrenSyncState> {
  /**
   * The emitted value is never read, so every emission triggers a full re-evaluation.
   */
  override suspend fun emit(value: ChildrenSyncState) {
    val frame = boundDebugWatchEntity.frame
    val stack = frame.stack
    val suspension = stack.suspension
    durable {
      val (fetchState, expressionValue) = when (val result = suspension.backend.evaluate(suspension.session.debugSessionId,
                                                                                             suspension.suspensionId,
                                                                                             frame.debugStackFrameId,
                                                                                             DebugEvaluateContext.Watch,
                                                                                             boundDebugWatchEntity.debugWatchEntity.expressionId)) {
        is RpcResult.Success -> {
          ChildrenSyncState.Fetched to result.value
        }
        is RpcResult.Failure -> {
          val id = DebugVariableId(UID.random())
          // On failure a placeholder variable is built with a random id and ref 0, named after the
          // expression and carrying the error message as its tooltip. The state keeps the message,
          // or an empty string when the message is null.
          ChildrenSyncState.FetchFailed(result.errorOrNull()!!.message ?: "") to DebugVariable(
            id = id,
            ref = 0,
            indexedVariablesNumber = null,
            presentation = DebugVariablePresentation(
              name = boundDebugWatchEntity.debugWatchEntity.expression,
              tooltip = result.errorOrNull()!!.message,
              kind = null,
              attributes = null,
              text = ": ",
              hasArgs = false,
            )
          )
        }
      }
      change {
        shared {
          // Deleting the previous variable first stops stale evaluation results from lingering in
          // the frame.
          boundDebugWatchEntity.variable?.let(::delete)
          // The new entity is numbered after the highest index in the frame: indices 1, 2 and 5
          // give 6, and an empty frame gives 1.
          val index = entities(DebugVariableEntity.frameAttr, frame)
            .maxOfOrNull { it.index } ?: 0
          set(boundDebugWatchEntity, BoundDebugWatchEntity.variableAttr, DebugVariableEntity(idx = index + 1,
                                                                                             frame = frame,
                                                                                             variable = expressionValue))
          set(boundDebugWatchEntity, DebugEntity.childrenSyncStateAttr, fetchState)
        }
      }
    }
  }
}
