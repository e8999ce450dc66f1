/*
 * Implements ShipCommandHandlerEntity over the database, where each property reads and writes its
 * attribute through RTget and RTset, using the attribute ids held by the schema passed in.
 */
package fleet.common.ship

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

internal class ShipCommandHandlerEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ShipCommandHandlerEntityGeneratedSchema): BaseEntity(eid, ShipCommandHandlerEntity::class, initialized), ShipCommandHandlerEntity {
  /**
   * The cast assumes the stored value is a String, and any other type throws ClassCastException.
   */
  override var command: String
    get() = ((RTget(entitySchema.commandAttr)) as String)
    set(value) {RTset(entitySchema.commandAttr, value)}
  override var handler: ShipCommandHandler
    get() = ((RTget(entitySchema.handlerAttr)) as ShipCommandHandler)
    set(value) {RTset(entitySchema.handlerAttr, value)}
}
