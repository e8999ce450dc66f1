/*
 * Registers the terminal execution units entity type with rhizomedb as this provider's only entity
 * type.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TerminalExecutionUnitsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    TerminalExecutionUnitsEntity
  )
}
