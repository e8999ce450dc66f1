/*
 * Registers FleetVimCaretEntity as the only entity type this provider contributes to rhizomedb.
 */
package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FleetVimCaretEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(FleetVimCaretEntity)
}
