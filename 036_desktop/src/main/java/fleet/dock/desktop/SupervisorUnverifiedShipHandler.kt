/*
 * Decides what to do with an unverified ship descriptor by asking the supervisor ship. It builds
 * the local default descriptor, waits for the shared ship scope and gets the supervisor ship from
 * it. It then reports the unverified problem together with the ship's id and descriptor, and
 * returns the supervisor's answer.
 */
package fleet.dock.desktop

import fleet.dock.api.DockPaths
import fleet.dock.api.LocalStorage
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.LaunchShipProblems
import fleet.dock.connectors.supervisorShip
import fleet.dock.impl.UnverifiedShipHandler
import kotlinx.coroutines.Deferred

internal class SupervisorUnverifiedShipHandler(
  private val localStorage: LocalStorage,
  private val dockApiVersion: String?,
  private val dockPaths: DockPaths,
  private val shipAutoUpdateEnabled: Boolean,
  private val shipScopeDeferred: Deferred<ShipScope>,
) : UnverifiedShipHandler() {
  override suspend fun processUnverifiedShipDescriptor(shipId: ShipId, shipDescriptor: ShipDescriptor): Boolean {
    // Asks the supervisor ship how to handle the unverified descriptor; anything but a Boolean answer counts as false.
    val localDescriptor = getDefaultShipDescriptor(localStorage, dockApiVersion, dockPaths, shipAutoUpdateEnabled)
    // Suspends here until the deferred ship scope completes, so no supervisor ship is requested
    // before the scope exists.
    val ship = shipScopeDeferred.await().supervisorShip(localDescriptor, false)
    return ship.handleLaunchShipProblem(LaunchShipProblems.unverified, shipId, shipDescriptor).await() as? Boolean ?: false
  }
}
