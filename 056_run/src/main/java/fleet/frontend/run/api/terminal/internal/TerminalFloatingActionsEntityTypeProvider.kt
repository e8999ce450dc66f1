/*
 * Registers the terminal toolbar action entity type with rhizomedb by returning it as a
 * one-element list.
 */
package fleet.frontend.run.api.terminal.internal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TerminalFloatingActionsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    {
      return listOf(
        TerminalToolbarActionEntity
      )
    }
}
