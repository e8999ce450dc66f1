/*
 * Registers the terminal tab and terminal-initialized entity types by returning both from the
 * provider.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TerminalTabEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(TerminalTabEntity, TerminalInitializedEntity)
}
