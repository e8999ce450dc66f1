/*
 * Provides a one-element list naming DocumentServiceInfoEntity as the entity type this provider
 * contributes.
 */
package fleet.common.services

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DocumentServicesEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(DocumentServiceInfoEntity)
}
