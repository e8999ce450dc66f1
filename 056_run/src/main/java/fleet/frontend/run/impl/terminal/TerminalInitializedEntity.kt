/*
 * Entity with no attributes beyond its id, declared through DurableEntityType rather than a plain
 * EntityType.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

internal data class TerminalInitializedEntity(override val eid: EID) : Entity {

  companion object : DurableEntityType<TerminalInitializedEntity>(TerminalInitializedEntity::class, ::TerminalInitializedEntity)
}
