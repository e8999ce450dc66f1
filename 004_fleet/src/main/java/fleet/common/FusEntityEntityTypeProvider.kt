/*
 * Registers FusEntity's type with the database by returning it from getEntityTypes.
 */
package fleet.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FusEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(FusEntity)
}
