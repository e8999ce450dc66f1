/*
 * Registers TerminalContextEntity as the only entity type this provider supplies to the database.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TerminalContextEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(TerminalContextEntity)
}
