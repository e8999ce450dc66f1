/*
 * Lists the entity types for rhizomedb to know about: here only MacroValueSupportEntity, for
 * built-in run macros.
 */
package fleet.frontend.run.impl.macro

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunBuiltInMacrosEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      MacroValueSupportEntity,
    )
  }
}
