/*
 * Maps command strings to ShipCommandHandler instances by storing each pair as a
 * ShipCommandHandlerEntity and finding it again by its command.
 */
package fleet.common.ship

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne
import fleet.kernel.plugins.ContributionPoint

@ContributionPoint
fun ChangeScope.shipCommandHandler(command: String, handler: ShipCommandHandler) {
  new(ShipCommandHandlerEntity::class) {
    this.command = command
    this.handler = handler
  }
}

fun findShipCommandHandler(command: String): ShipCommandHandler? {
  // Gives null when no entity holds this command, and command is marked @Unique, so at most one
  // match is expected.
  return lookupOne(ShipCommandHandlerEntity::command, command)?.handler
}
