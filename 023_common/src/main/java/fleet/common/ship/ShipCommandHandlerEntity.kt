/*
 * Declares the database entity that pairs a command string with its handler, with command marked
 * @Unique.
 */
package fleet.common.ship

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.Unique

interface ShipCommandHandlerEntity : LegacyEntity {
  @Unique
  var command: String
  var handler: ShipCommandHandler

  companion object : LegacyEntityType<ShipCommandHandlerEntity>(ShipCommandHandlerEntity::class)
}
