package fleet.plugins.grazie.frontend.spellchecker

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers SpellcheckerEntity with the entity database as the single type this provider supplies.
 */
object SpellcheckerEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(SpellcheckerEntity)
}
