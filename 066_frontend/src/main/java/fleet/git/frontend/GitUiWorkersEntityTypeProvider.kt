/*
 * Supplies KnownRepositoriesEntity as the single entity type from this provider.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GitUiWorkersEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(KnownRepositoriesEntity)
}
