/*
 * Registers the NewAvdEntity entity type with rhizomedb through the EntityTypeProvider interface.
 */
package fleet.mercury.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object NewAvdEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(NewAvdEntity)
}
