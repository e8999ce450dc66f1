package fleet.plugins.grazie.frontend.spellchecker

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers SpellcheckerEntity so the database knows its type and attributes.
 */
object SpellcheckerEntityTypeProvider: EntityTypeProvider {
  override val entityTypes: List<EntityType<*>>
    get() = listOf(SpellcheckerEntity)
}
