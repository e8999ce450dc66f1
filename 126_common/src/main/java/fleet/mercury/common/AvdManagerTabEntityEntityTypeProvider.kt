/*
 * Registers the AvdManagerTabEntity entity type with rhizomedb through the EntityTypeProvider
 * interface.
 */
package fleet.mercury.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AvdManagerTabEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(AvdManagerTabEntity)
}
