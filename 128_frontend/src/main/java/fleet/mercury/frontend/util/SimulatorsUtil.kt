/*
 * Wires simulator runtime handling into the frontend. A suspend routine listens on every
 * MercurySimulatorsApi service for incompatible-runtime dialog requests and answers each one with
 * the user's choice. A contribution registers close interceptors for workspace and application
 * shutdown, and two helpers read or delete every SimulatorUpdateStatusEntity.
 */
package fleet.mercury.frontend.util

import fleet.common.topology.Service
import fleet.common.topology.each
import fleet.dock.api.DockIdentity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.ui.closeApplicationInterceptor
import fleet.frontend.ui.closeWorkspaceInterceptor
import fleet.kernel.SharedChangeScope
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.launchOnEach
import fleet.mercury.common.entities.SimulatorUpdateStatusEntity
import fleet.mercury.protocol.MercurySimulatorsApi
import fleet.mercury.protocol.RequestorId
import fleet.rpc.client.durable
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.filterNotNull
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType

internal suspend fun promptUserWhenIncompatibleSimulatorRuntimesDetected() {
  // Throws if the coroutine context has no DockIdentity; its user and host ids identify this
  // client to the service.
  val dockIdentity = coroutineContext[DockIdentity]!!
  val requestor = RequestorId(dockIdentity.userId, dockIdentity.hostId)
  // The block runs once for each matching service, so every simulators service gets its own
  // listener.
  each(MercurySimulatorsApi).launchOnEach { service: Service<MercurySimulatorsApi> ->
    // Keep listening for dialog requests across reconnects of the service
    durable {
      val api = service.api
      api.getIncompatibleSimulatorRuntimesDialogFlow(
        requestor = requestor
      ).filterNotNull().collect { dialog ->
        val (runtimeUpdateConfirmation, _) = showAlertDialog(
          title = dialog.title,
          message = dialog.message,
          windowId = lastFocusedWindow(),
          AlertDialogAction.Cancel(),
          AlertDialogAction.Confirm(
            text = dialog.confirmation,
            isDefault = true
          ),
        )
        // Only the Confirm button yields true; Cancel sends false back through dialog.result.
        dialog.result.send(runtimeUpdateConfirmation == AlertDialogActionType.Confirm)
      }
    }
  }
}

internal fun ContributionScope.closeRunningSimulatorsUpdateInterceptors() {
  // Both interceptors use priority 200 and differ only in their button and action wording.
  closeWorkspaceInterceptor(
    priority = 200,
    interceptor = RunningSimulatorsUpdateCloseInterceptor(
      parentScope = contributorScope,
      buttonText = "Stop and Close Workspace",
      actionText = "close workspace"
    )
  )

  closeApplicationInterceptor(
    priority = 200,
    interceptor = RunningSimulatorsUpdateCloseInterceptor(
      parentScope = contributorScope,
      buttonText = "Stop and Quit Fleet",
      actionText = "quit Fleet"
    )
  )
}

internal fun getRunningSimulatorUpdates(): Set<SimulatorUpdateStatusEntity> {
  return SimulatorUpdateStatusEntity.all()
}

/**
 * Deleting entities is a change, so this needs the SharedChangeScope receiver; with no entities it
 * does nothing.
 */
internal fun SharedChangeScope.deleteAllSimulatorUpdateStatusEntities() {
  SimulatorUpdateStatusEntity.all().forEach { entity ->
    entity.delete()
  }
}
