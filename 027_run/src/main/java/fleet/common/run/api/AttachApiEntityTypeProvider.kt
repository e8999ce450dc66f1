/*
 * Registers the request and shared-node identity entity types with the entity database.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AttachApiEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(RunTaskRequestEntity, SharedRunNodeIdentity)
}
