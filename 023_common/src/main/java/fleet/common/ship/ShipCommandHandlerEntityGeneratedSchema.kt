/*
 * Holds the attribute ids for command and handler, and as the EntityFactory it builds each entity
 * instance, handing it this schema for its reads and writes.
 */
package fleet.common.ship

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

@Suppress("EXPERIMENTAL_API_USAGE", "EXPERIMENTAL_UNSIGNED_LITERALS")
class ShipCommandHandlerEntityGeneratedSchema(
    val commandAttr: Long,
    val handlerAttr: Long
  ) : EntityFactory {

  override fun create(eid: Int, initialized: Boolean): Entity {
    return ShipCommandHandlerEntityGeneratedImpl(eid, initialized, this)
  }
}
