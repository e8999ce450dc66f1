package fleet.common.run.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers the entity types used by run requests so the database knows their schemas.
 */
object AttachApiEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType<*>>
    get() = listOf(RunTaskRequestEntity, SharedRunNodeIdentity)
}
