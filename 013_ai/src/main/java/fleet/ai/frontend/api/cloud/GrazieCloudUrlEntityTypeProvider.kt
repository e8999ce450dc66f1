/*
 * Provides rhizomedb with a one-element entity type list holding only GrazieCloudUrlStateEntity.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GrazieCloudUrlEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(GrazieCloudUrlStateEntity)
}
