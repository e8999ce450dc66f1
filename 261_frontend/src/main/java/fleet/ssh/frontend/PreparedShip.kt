/*
 * Holds a ship descriptor, its workspace ship id, a hosted flag, and a suspending port supplier
 * run on demand.
 */
package fleet.ssh.frontend

import fleet.dock.api.ShipDescriptor

internal data class PreparedShip(
  val shipDescriptor: ShipDescriptor,
  val portProvider: suspend () -> Int,
  val workspaceShipId: String,
  val isHosted: Boolean,
)
