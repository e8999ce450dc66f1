package fleet.workspace.debug

import fleet.api.RpcResult
import fleet.common.debug.DebugSuspensionEntity
import fleet.kernel.withEntities
import fleet.protocol.debug.DebugBackendApi

/**
 * Subscribe to variables updates at the backend.
 *
 * This function does the subscription, gets a flow with variables updates and
 * feeds the flow collector VariableUpdateCollector with the updates.
 */
private suspend fun subscribeToVariablesUpdates(suspension: DebugSuspensionEntity) = withEntities(suspension) {
  // The cast throws if the backend's api is not a DebugBackendApi.
  val result = (suspension.backend.api as DebugBackendApi)
    .subscribeForVariablesUpdates(
      suspension.session.debugSessionId,
      suspension.suspensionId)
  // A failed result is ignored: nothing is collected and the function returns without error.
  if (result is RpcResult.Success) {
    // Suspends until the update flow completes, storing every update against this suspension.
    result.value.toFlow().collect(VariableUpdateCollector(suspension))
  }
}
