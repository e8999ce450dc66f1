/*
 * Supplies one entity type, VcsStatusProviderEntity, through the rhizomedb EntityTypeProvider
 * interface.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object VcsStatusEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(VcsStatusProviderEntity)
}
