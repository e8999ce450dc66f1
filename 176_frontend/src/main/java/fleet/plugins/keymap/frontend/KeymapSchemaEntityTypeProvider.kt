/*
 * Registers the trigger-list and keymap-schema entity types with the database through
 * getEntityTypes.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object KeymapSchemaEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    TriggerListEntity,
    KeymapSchemaEntity
  )
}
