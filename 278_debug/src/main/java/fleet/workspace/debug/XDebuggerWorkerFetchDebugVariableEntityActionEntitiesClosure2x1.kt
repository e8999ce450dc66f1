/*
 * Runs a variable's backend action and records its outcome on the action entity, or deletes the
 * entity when nothing worth keeping came back. Early returns happen before any change. The backend
 * result is written into the entity's location and full-value attributes in one shared change.
 * Cleanup runs on normal completion, on logged failure, and on cancellation before the exception
 * is rethrown.
 */
package fleet.workspace.debug

import fleet.api.Location
import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.DebugVariableEntityAction
import fleet.kernel.change
import fleet.kernel.shared
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugVariableAction
import fleet.protocol.debug.VariableActionResult
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

internal class XDebuggerWorkerFetchDebugVariableEntityActionEntitiesClosure2x1(
  private val debugVariableEntityAction: DebugVariableEntityAction,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val variable = debugVariableEntityAction.variable
    // A missing or non-run action returns here without deleting the action entity.
    val action = variable.action ?: return
    val suspension = variable.frame.stack.suspension
    val backendApi = suspension.backend.api as DebugBackendApi
    if (action !is DebugVariableAction.RunDebugVariableAction) return
    var result: VariableActionResult? = null
    // the action entity is kept only when it produced a result with a known location
    fun navigatableResult() = result != null && (result as? VariableActionResult.Navigatable)?.location != Location.Unknown
    try {
      val debugSessionId = suspension.session.debugSessionId
      val suspensionId = suspension.suspensionId
      val actionResult = backendApi.runVariableAction(debugSessionId, suspensionId, variable.debugVariableId)
      if (logger.isDebugEnabled) logger.debug("running variable action result $actionResult")
      // A failed result becomes null, so the cleanup below deletes the entity.
      result = actionResult.getOrNull()
      if (result != null) {
        change {
          shared {
            val navigatable = result as? VariableActionResult.Navigatable
            val fullValue = result as? VariableActionResult.FullValue
            // Only one of the two attributes gets a value; the other is set to null.
            debugVariableEntityAction[DebugVariableEntityAction.LocationAttr] = navigatable?.location
            debugVariableEntityAction[DebugVariableEntityAction.FullValueAttr] = fullValue?.value
          }
        }
      }
    }
    catch (e: CancellationException) {
      // Cleanup runs before rethrowing so a cancelled run leaves no dangling action.
      if (!navigatableResult()) {
        change {
          shared {
            debugVariableEntityAction.delete()
            variable[DebugVariableEntity.ActionAttr] = null
          }
        }
      }
      throw e
    }
    catch (t: Throwable) {
      // Other errors are only logged; control falls through to the same cleanup below.
      if (logger.isWarnEnabled) logger.warn(t, "Failed to run variable action")
    }
    if (!navigatableResult()) {
      change {
        shared {
          debugVariableEntityAction.delete()
          variable[DebugVariableEntity.ActionAttr] = null
        }
      }
    }
  }
}
