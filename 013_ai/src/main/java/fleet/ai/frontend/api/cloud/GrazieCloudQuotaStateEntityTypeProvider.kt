/*
 * Provides rhizomedb with a one-element entity type list holding only GrazieCloudQuotaStateEntity.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GrazieCloudQuotaStateEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(GrazieCloudQuotaStateEntity)
}
