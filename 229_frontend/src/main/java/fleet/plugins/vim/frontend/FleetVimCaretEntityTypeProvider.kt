package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers FleetVimCaretEntity so its attributes are known to the database.
 */
object FleetVimCaretEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType<*>>
    get() = listOf(FleetVimCaretEntity)
}
