/*
 * Launches or reuses a ship for a ship host connection and returns its handle. Ship params come
 * from the caller or, when absent, from the ship host: empty-workspace params when no directory is
 * given, otherwise a recent ship for the canonical path (whose id goes into the shared holder) or
 * fresh params. The ship id is then read from the holder or generated, and the launch result
 * decides between showing progress and focusing. Afterwards the given window is deleted, and
 * reuseWindow always runs to clear its reuse flag.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.lookupOne

import fleet.common.withProgress
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.frontend.layout.deleteWindow
import fleet.kernel.change
import fleet.kernel.rete.Rete
import fleet.kernel.saga
import fleet.supervisor.api.ShipHostConnectionEntity
import fleet.util.UID

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope

internal class ShipHostFunctionsLaunchShipClosure2x1(
  private val connectedEntity: ShipHostConnectionEntity,
  private val hostEntity: ShipHostConnectionEntity,
  private val shipParamsIn: Any?,
  private val windowId: Long?,
  private val shipIdHolder: AtomicReference<ShipId?>,
  private val rete: Rete,
  private val workspaceDirectory: String?,
  private val parentScope: CoroutineScope,
) : suspend (CoroutineScope) -> ShipHandle {
  override suspend fun invoke(invocationScope: CoroutineScope): ShipHandle {
    val supervisorEntity = connectedEntity.supervisorEntity
    val hostId = hostEntity.host.hostId.get(supervisorEntity.supervisor.hostIdSerializer)

    // The ship host handle is awaited only when the caller passed no params.
    val shipParams = shipParamsIn ?: run {
      val (_, shipHost) = connectedEntity.handle.await()
      if (workspaceDirectory == null) {
        shipHost.emptyWorkspaceParams() ?: error("Missing ship params and no params provided by ship host")
      }
      else {
        val fullPath = shipHost.canonicalPath(workspaceDirectory)
        val supervisor = supervisorEntity.supervisor
        val recentShip = supervisor.findRecentShip(hostId, fullPath)
        if (recentShip != null) {
          // Storing the recent ship's id here lets the read below reuse it instead of generating a
          // random id.
          shipIdHolder.set(recentShip.first)
        }
        recentShip?.second ?: shipHost.shipParams(fullPath)
      }
    }

    val stateContainers = setupSupervisorStateFlow(connectedEntity.host, supervisorEntity, shipParams)

    // If nothing set the holder, a fresh random id is used.
    val shipId = shipIdHolder.get() ?: ShipId(UID.random().id)

    val (isNewlyCreated, launchedShipEntity) =
      connectedEntity.launchShip(
        windowId,
        shipId,
        shipParams,
        rete,
        stateContainers
      )

    val shipHandle = try {
      val shipHandle = launchedShipEntity.shipHandle.await()

      // A new ship shows "Opening workspace" progress only while its ship is still incomplete; an
      // existing ship is just focused.
      if (isNewlyCreated) {
        if (shipHandle.shipIfCompleted() == null) {
          withProgress("Opening workspace", false, ShipHostFunctionsLaunchShipClosure2x1x1(shipHandle))
        }
      }
      else {
        shipHandle.await().perform("focus")
      }

      if (windowId != null) {
        val window = lookupOne(ShipHostFunctionsLaunchShipClosure2x1x2x1, windowId)
        if (window != null) {
          deleteWindow(window)
        }
      }
      shipHandle
    }
    finally {
      // Runs on success and on failure alike
      reuseWindow(windowId, parentScope)
    }

    return shipHandle
  }
}


/**
 * Only a window still flagged as expecting reuse is changed, inside a saga launched in
 * parentScope.
 */
private fun reuseWindow(windowId: Long?, parentScope: CoroutineScope) {
  if (windowId != null) {
    val window = lookupOne(ShipHostFunctionsLaunchShipClosure2x1x4x1, windowId)
    if (window?.expectingToBeReused == true) {
      parentScope.saga(window) {
        change {
          window.expectingToBeReused = false
        }
      }
    }
  }
}
