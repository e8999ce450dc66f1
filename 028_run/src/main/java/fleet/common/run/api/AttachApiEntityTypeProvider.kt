/*
 * Registers SharedRunNodeIdentity as the only entity type this provider supplies.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object AttachApiEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(SharedRunNodeIdentity)
}
