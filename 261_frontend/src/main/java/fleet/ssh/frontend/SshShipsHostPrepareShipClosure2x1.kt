/*
 * Returns the Int second element of the stored supervisor result each time it is invoked.
 */
package fleet.ssh.frontend

import fleet.dock.api.ShipDescriptor

internal class SshShipsHostPrepareShipClosure2x1(
  private val supervisorResult: Triple<ShipDescriptor, Int, String>,
) : suspend () -> Int {
  override suspend fun invoke(): Int = supervisorResult.second
}
